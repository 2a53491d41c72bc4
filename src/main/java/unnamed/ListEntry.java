/*
 * Plain data holder for one list row, used in two shapes: a label row with a number, a checked
 * flag and a display value, or a title row with a highlighted flag. Fields a constructor does not
 * set keep their defaults: checked false, value "0", strings null.
 */
package unnamed;

public class ListEntry {
	
	private String label;
	private int number;
	private boolean checked = false;
	private String title;
	private boolean highlighted;
	private String value = "0";
	
	public ListEntry() {
		
	}
	
	public ListEntry( String label ) {
		this.label = label;
	}
	
	public ListEntry( String label, int number ) {
		this.label = label;
		this.number = number;
	}
	
	public ListEntry( String label, int number, boolean checked, String value ) {
		this.label = label;
		this.number = number;
		this.checked = checked;
		this.value = value;
	}
	
	public ListEntry( String title, boolean highlighted ) {
		this.title = title;
		this.highlighted = highlighted;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Same flag as isChecked; SkinListAdapter reads it to decide whether the value is shown.
	 */
	public boolean isActive() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
		
}
