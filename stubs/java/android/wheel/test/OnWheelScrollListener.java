/*
 * Stand-in for android.wheel.test.OnWheelScrollListener (the wheel picker library the app
 * carries under android.wheel, served by no registry). Written from the app's callers.
 */
package android.wheel.test;

public interface OnWheelScrollListener {

	/** Called when the user starts dragging the wheel. */
	void onScrollingStarted(WheelView wheel);

	/** Called when the wheel has come to rest on its current item after a drag or fling. */
	void onScrollingFinished(WheelView wheel);
}
