/*
 * Reports a selection result either as a boolean or as an int, each with an id and text.
 */
package unnamed;

public abstract interface SelectionCallback
{
  public abstract void onBoolResult(int id, boolean value, String text);

  public abstract void onIntResult(int id, int value, String text);
}
