/*
 * Stand-in for android.wheel.test.OnWheelClickedListener (the wheel picker library the app
 * carries under android.wheel, served by no registry). Written from the app's callers.
 */
package android.wheel.test;

public interface OnWheelClickedListener {

	/** Called when the user taps an item; itemIndex is the adapter index of that item. */
	void onItemClicked(WheelView wheel, int itemIndex);
}
