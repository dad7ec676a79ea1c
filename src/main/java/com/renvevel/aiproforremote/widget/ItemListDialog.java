/*
 * Dialog listing strings as radio buttons; checking one cancels the dialog and reports the item's
 * index and the checkbox state to the listener. The chained setters store title, checkbox
 * visibility and listener, which initWidget reads once during onCreate, so they must be called
 * before the dialog is first shown.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

import java.util.ArrayList;

public class ItemListDialog extends Dialog {
	RadioGroup radioGroupItem;
	TextView tvTitle;
	CheckBox checkBox;
	ItemListDialogListener itemListDialogListener;
	ArrayList<String> itemList;
	Context mContext;
	boolean bShowCheck;
	String title;
	String tip;

	public ItemListDialog(Context context) {
		super(context);
	}

	/**
	 * The only constructor that supplies itemList, the context for the radio buttons, and the
	 * checkbox tip.
	 */
	public ItemListDialog(Context context, ArrayList<String> itemList, String tip) {
		super(context, R.style.ItemListDialog);
		this.itemList = itemList;
		this.mContext = context;
		this.tip = tip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.item_list_dialog);
		findWidget();
		initWidget();
		super.onCreate(savedInstanceState);
	}

	void findWidget() {
		radioGroupItem = (RadioGroup) this.findViewById(R.id.radiogroup);
		checkBox = (CheckBox) this.findViewById(androidx.appcompat.R.id.checkbox);
		tvTitle = (TextView) this.findViewById(butterknife.R.id.title);
	}

	/**
	 * Builds one RadioButton per item, in list order, inside the group.
	 */
	void initWidget() {
		int i = 0;
		for (String strItem : itemList) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setPadding(80, 0, 0, 0);
			radioButton.setText(strItem);
			// The id is the item's index, so whichView is a position in itemList. Example: picking
			// the third item reports 2.
			radioButton.setId(i);
			radioButton.setTextColor(Color.BLACK);
			radioGroupItem.addView(radioButton);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Reacts only to a button becoming checked. The listener is called without a
					// null check, so it must be set before the user picks.
					if (isChecked) {
						cancel();
						itemListDialogListener.onItemListClick(buttonView.getId(), checkBox.isChecked());
					}
				}
			});
			i++;
		}
		// When hidden, the checkbox is still read on selection and reports whatever state it
		// holds.
		if(bShowCheck){
			checkBox.setText(tip);
			checkBox.setTextColor(Color.BLACK);
		}else{
			checkBox.setVisibility(View.GONE);
		}
		tvTitle.setText(title);
	}
	public ItemListDialog setTitle(String strTitle){
		this.title = strTitle;
		return this;
	}
	public ItemListDialog setCheckShow(boolean bshowCheck){
		this.bShowCheck = bshowCheck;
		return this;
	}
	public ItemListDialog setItemListDialogListener(ItemListDialogListener itemListDialogListener) {
		this.itemListDialogListener = itemListDialogListener;
		return this;
	}

	public interface ItemListDialogListener {
		public void onItemListClick(int whichView, boolean isCheck);
	}
}
