/*
 * Shows a fixed local HTML page, the operation declaration, under a themed title bar. initView
 * themes the bar and configures the WebView, and only then loads APP.html from the app's assets,
 * so the page is loaded with those settings already applied. The left title text is the only click
 * target and closes the screen.
 */
package com.ixralin.std.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class OperationDeclarationActivity extends BaseActivity {
	
	// 标题栏
	@ViewInject(id=R.id.title_layout)
	private LinearLayout title_layout;	
	@ViewInject(id=R.id.title_text)
	private TextView title_text;
	@ViewInject(id=R.id.right_text)
	private TextView right_text;
	@ViewInject(id=R.id.left_text,
			click="onClick")
	private TextView left_text;

	// 标题栏相关
	@ViewInject(id=R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id=R.id.head_line)
	private View head_line;
	
	// 用于显示网页的WebView
	@ViewInject(id=R.id.webView)
	private WebView webView;

	@Override
	public int getContentViewId() {
		return R.layout.activity_operation_declaration;
	}

	@Override
	protected void initView() {
		init();
		// Runs before loadUrl so the page loads with JavaScript, zoom and viewport settings
		// already in place.
		initWebView();
		webView.loadUrl("file:///android_asset/html/APP.html");
	}
	
	private void init(){
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout,// 根节点
					1,// 背景切换
					R.drawable.default_logo,// 默认背景
					theme.getNavigationbar());// 更换的背景
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}
		
		title_text.setText(R.string.operation_declaration);
	}
	
	// android通过WebSettings类来对WebView进行配置
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView(){
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden. Wide viewport
		// together with overview mode makes the page open zoomed out to fit the screen width.
		WebSettings webSettings = webView.getSettings();
		// 支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置支持放大缩小
		webSettings.setBuiltInZoomControls(true);
		// 隐藏webView缩小，放大按钮
		webSettings.setDisplayZoomControls(false);
		// 设置调整图片适应webView
		webSettings.setLoadWithOverviewMode(true);
		// 设置将图片调整到适合WebView的大小
		webSettings.setUseWideViewPort(true);
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void addEvent() {
		
	}

	@Override
	public void onClick(View v) {
		// Only the back text in the title bar is bound to this handler, and every other id is
		// ignored.
		switch (v.getId()) {
		// 返回按钮
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
	}
}
