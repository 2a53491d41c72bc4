/*
 * Holds a start and end line and column, all zero at first, for its Outline.
 */
package unnamed;

public class Entry {
  final Outline outline;
  int startLine;
  int endLine;
  int startCol;
  int endCol;

  public Entry(Outline outline) {
    super();
    this.outline = outline;
    this.startLine = 0;
    this.endLine = 0;
    this.startCol = 0;
    this.endCol = 0;
  }
}
