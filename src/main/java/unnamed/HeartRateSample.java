/*
 * Holds a title and an ordered list of Chapter objects; the list starts empty and the title stays
 * null until setTitle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HeartRateSample {
  String title;
  List<Chapter> chapters;

  public HeartRateSample() {
    super();
    chapters = new ArrayList<Chapter>();
  }


  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<Chapter> getChapters() {
    return chapters;
  }

  public void setChapters(List<Chapter> chapters) {
    this.chapters = chapters;
  }
}
