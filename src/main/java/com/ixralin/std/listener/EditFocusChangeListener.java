package com.ixralin.std.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框获得焦点且有内容时显示清除图标, 否则隐藏
 */
public class EditFocusChangeListener implements View.OnFocusChangeListener {
	private EditText edit;
	private ImageView cleanImg;

	public EditFocusChangeListener(EditText edit, ImageView cleanImg) {
		this.edit = edit;
		this.cleanImg = cleanImg;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		cleanImg.setVisibility(hasFocus && edit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
