package app.data.ads;

public final class SelectionHolder {

	public static final SelectionHolder instance = new SelectionHolder();

	public int selectedIndex = -1;

	/** Counts the activities created, giving each its own instance id. */
	public static int count;
}
