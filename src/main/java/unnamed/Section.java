/*
 * Holds one span of a Chapter: start and end offsets, a line count and an int of flags, all
 * starting at 0. The setters take any value and do not check that the end follows the start.
 */
package unnamed;

public class Section {
  final Chapter chapter;
  int startOffset;
  int endOffset;
  int lineCount;
  int flags;

  public Section(Chapter chapter) {
    super();
    this.chapter = chapter;
    this.startOffset = 0;
    this.endOffset = 0;
    this.lineCount = 0;
    this.flags = 0;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public void setStartOffset(int startOffset) {
    this.startOffset = startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  public void setEndOffset(int endOffset) {
    this.endOffset = endOffset;
  }

  public int getLineCount() {
    return lineCount;
  }

  public void setLineCount(int lineCount) {
    this.lineCount = lineCount;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }
}
