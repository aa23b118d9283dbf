/*
 * Shows the terms of service, read from an app asset, beneath a themed header; the left header
 * text closes the screen. initView first styles the header and then loads the asset named by
 * IConstants.License. readStream reads the whole file into memory before the text is set.
 */
package com.ixralin.std.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.annotation.view.ViewInject;

public class TermOfServiceActivity extends BaseActivity {
    
	@ViewInject( id=R.id.title_layout)
	private LinearLayout title_layout; // 标题布局
	@ViewInject( id=R.id.head_layout)
	private RelativeLayout head_layout; // 头部布局
	@ViewInject( id=R.id.title_text)
	private TextView title_text; // 标题
	@ViewInject( id=R.id.right_text)
	private TextView right_text; // 右边文本
	@ViewInject( id=R.id.head_line)
	private View head_line; // 头部横线
	@ViewInject( click="onClick",id=R.id.left_text)
	private TextView left_text; // 左边文本
	
	@ViewInject( id=R.id.service_tv)
	private TextView service_tv; // 服务条款
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_term_of_service;
	}
	
	@Override
	protected void initView() {
		initHead();
		init();
	}

	private void initHead(){
		// A navigation bar value ending in "png" is used as an image; any other value is parsed as
		// a colour.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.register_service);
	}

	private void init(){
		AssetManager assets = getAssets();
		try {
			// If opening the asset throws, the text view keeps its layout default.
			String content = readStream(assets.open(IConstants.License));
			service_tv.setText(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads in 10 KB chunks until read returns -1. If an IOException occurs, the bytes already
	 * read are still returned and the close calls are skipped.
	 */
	private String readStream(InputStream open) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024 * 10];
		int len = -1;
		try {
			while ((len = open.read(b)) != -1) {
			bos.write(b, 0, len);
			}
			bos.close();
			open.close();
		} catch (IOException e) {
		}
		// The bytes are decoded with the platform default charset.
		return bos.toString();
	}

	@Override
	public void addEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

}
