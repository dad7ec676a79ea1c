/*
 * Stand-in for android.wheel.test.adapter.AbstractWheelTextAdapter (the wheel picker library the
 * app carries under android.wheel, served by no registry). Written from the app's callers: it
 * supplies the wheel's item views, inflated from a layout or made as plain text rows, and puts
 * each item's text in them.
 */
package android.wheel.test.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	/** No layout / no text view id: the item's own root is used as its text view if it is one. */
	public static final int NO_RESOURCE = 0;

	/** Item resource of adapters whose rows are plain TextViews made in code. */
	static final int PLAIN_TEXT_ITEM = -1;

	protected Context context;

	private final int itemResource;
	private final int itemTextResource;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** Text size in sp of the plain text rows. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** Returns the view of item index (reusing convertView when given) with its text set. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : createView(parent);
		TextView textView = null;
		if (itemTextResource != NO_RESOURCE) {
			textView = (TextView) view.findViewById(itemTextResource);
		} else if (view instanceof TextView) {
			textView = (TextView) view;
		}
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text != null ? text : "");
		}
		return view;
	}

	private View createView(ViewGroup parent) {
		if (itemResource == PLAIN_TEXT_ITEM || itemResource == NO_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setTextColor(0xFF101010);
			int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					context.getResources().getDisplayMetrics()));
			textView.setPadding(pad, pad, pad, pad);
			textView.setMaxLines(1);
			return textView;
		}
		return LayoutInflater.from(context).inflate(itemResource, parent, false);
	}
}
