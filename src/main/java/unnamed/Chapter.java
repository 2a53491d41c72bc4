/*
 * Holds one chapter of a HeartRateSample: its number, its sections and a list of page numbers,
 * with a fixed back-reference to the owning object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Chapter {
  int number;
  List<Section> sections;
  final HeartRateSample book;
  List<Integer> pageNumbers;
  /**
   * Starts at number 0 with empty lists; the getters return the live lists, so callers add to them
   * directly.
   */
  public Chapter(HeartRateSample book) {
    super();
    this.book = book;
    this.number = 0;
    this.sections = new ArrayList<Section>();
    this.pageNumbers = new ArrayList<Integer>();
  }
  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }
  public List<Section> getSections() {
    return sections;
  }

  public void setSections(List<Section> sections) {
    this.sections = sections;
  }

  public List<Integer> getPageNumbers() {
    return pageNumbers;
  }

  public void setPageNumbers(List<Integer> pageNumbers) {
    this.pageNumbers = pageNumbers;
  }

}
