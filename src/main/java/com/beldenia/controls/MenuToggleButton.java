package com.beldenia.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button that opens and closes the bottom menu of the Play screen.
 */
public class MenuToggleButton extends Button {

	// 0 when the bottom menu is hidden, 1 when it is shown; the menu starts shown
	private int mMode = 1;

	public MenuToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMode() {
		return mMode;
	}

	public void setMode(int mode) {
		mMode = mode;
	}
}
