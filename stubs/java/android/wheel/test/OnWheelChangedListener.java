/*
 * Stand-in for android.wheel.test.OnWheelChangedListener (the wheel picker library the app
 * carries under android.wheel, served by no registry). Written from the app's callers.
 */
package android.wheel.test;

public interface OnWheelChangedListener {

	/** Called when the wheel's current item changes from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
