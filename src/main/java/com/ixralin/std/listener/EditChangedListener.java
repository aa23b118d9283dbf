package com.ixralin.std.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框有内容时显示清除图标, 为空时隐藏
 */
public class EditChangedListener implements TextWatcher {
	private ImageView cleanImg;

	public EditChangedListener(EditText edit, ImageView cleanImg) {
		this.cleanImg = cleanImg;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		cleanImg.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
