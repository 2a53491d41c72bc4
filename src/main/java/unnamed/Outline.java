/*
 * Holds a level, a list of Entry objects and integer marks, starting at 0 with empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Outline {
  int level;
  List<Entry> entries;
  List<Integer> marks;

  public Outline() {
    super();
    this.level = 0;
    this.entries = new ArrayList<Entry>();
    this.marks = new ArrayList<Integer>();
  }
}
