/*
 * Stand-in for android.wheel.test.adapter.ArrayWheelAdapter (the wheel picker library the app
 * carries under android.wheel, served by no registry). Written from the app's callers: a wheel
 * adapter over an array, one plain text row per element.
 */
package android.wheel.test.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, PLAIN_TEXT_ITEM, NO_RESOURCE);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
