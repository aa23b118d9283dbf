/*
 * Shows the settings menu: it themes the title bar, then sends each row tap to another screen, a
 * not-available message or a version dialog. The row layouts and the title's left text are bound
 * with click="onClick", so every tap lands in the single onClick switch keyed by view id. The
 * operation-declaration row and the separator above it are made visible only when the theme brand
 * is "4119".
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class MoreSettingActivity extends BaseActivity {
	
	// 标题栏
	@ViewInject(id=R.id.title_layout)
	private LinearLayout title_layout;	
	@ViewInject(id=R.id.title_text)
	private TextView title_text;
	@ViewInject(id=R.id.left_text,
			click="onClick")
	private TextView left_text;
	@ViewInject(id=R.id.right_text)
	private TextView right_text;

	// 标题栏相关
	@ViewInject(id=R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id=R.id.head_line)
	private View head_line;

	// 内容
	@ViewInject(id=R.id.per_info_img)
	private ImageView per_info_img;
	@ViewInject(id=R.id.per_info_text)
	private TextView per_info_text;
	@ViewInject(id=R.id.per_info_layout,
			click="onClick")
	private RelativeLayout per_info_layout;
	@ViewInject(id=R.id.per_info_arrow)
	private ImageView per_info_arrow;
	@ViewInject(id=R.id.per_info_line)
	private View per_info_line;

	@ViewInject(id=R.id.device_manage_img)
	private ImageView device_manage_img;
	@ViewInject(id=R.id.device_manage_text)
	private TextView device_manage_text;
	@ViewInject(id=R.id.device_manage_arrow)
	private ImageView device_manage_arrow;
	@ViewInject(id=R.id.device_manage_layout,
			click="onClick")
	private RelativeLayout device_manage_layout;
	
	@ViewInject(id=R.id.problem_img)
	private ImageView problem_img;
	@ViewInject(id=R.id.problem_text)
	private TextView problem_text;
	@ViewInject(id=R.id.problem_layout,
			click="onClick")
	private RelativeLayout problem_layout;
	@ViewInject(id=R.id.problem_arrow)
	private ImageView problem_arrow;
	@ViewInject(id=R.id.problem_line)
	private View problem_line;

	@ViewInject(id=R.id.feedback_img)
	private ImageView feedback_img;
	@ViewInject(id=R.id.feedback_text)
	private TextView feedback_text;
	@ViewInject(id=R.id.feedback_layout,
			click="onClick")
	private RelativeLayout feedback_layout;
	@ViewInject(id=R.id.feedback_arrow)
	private ImageView feedback_arrow;
	@ViewInject(id=R.id.feedback_line)
	private View feedback_line;

	@ViewInject(id=R.id.update_img)
	private ImageView update_img;
	@ViewInject(id=R.id.update_text)
	private TextView update_text;
	@ViewInject(id=R.id.update_layout,
			click="onClick")
	private RelativeLayout update_layout;
	@ViewInject(id=R.id.update_arrow)
	private ImageView update_arrow;
	@ViewInject(id=R.id.update_line)
	private View update_line;

	@ViewInject(id=R.id.operation_declaration_img)
	private ImageView operation_declaration_img;
	@ViewInject(id=R.id.operation_declaration_text)
	private TextView operation_declaration_text;
	@ViewInject(id=R.id.operation_declaration_layout,
			click="onClick")
	private RelativeLayout operation_declaration_layout;
	@ViewInject(id=R.id.operation_declaration_arrow)
	private ImageView operation_declaration_arrow;

	@ViewInject(id=R.id.about_img)
	private ImageView about_img;
	@ViewInject(id=R.id.about_text)
	private TextView about_text;
	@ViewInject(id=R.id.about_layout,
			click="onClick")
	private RelativeLayout about_layout;
	@ViewInject(id=R.id.about_arrow)
	private ImageView about_arrow;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_more_setting;
	}

	@Override
	protected void initView() {
		init();
	}
	
	/**
	 * Themes the title bar before any content is touched. A navigation-bar value ending in "png"
	 * is treated as an image and applied through SkinUtil, with default_logo as the fallback. Any
	 * other value is parsed by StringUtils.transfer and used as a background color. The same
	 * branch appears in OperationDeclarationActivity and PerfectInfoActivity, so a change to the
	 * theme value format must be made in all three.
	 */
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
		
		title_text.setText(R.string.setting);
		
		// 定制 运营声明
		if("4119".equals(theme.getBrand())){
			update_line.setVisibility(View.VISIBLE);
			operation_declaration_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always true, because this screen reads nothing from savedInstanceState.
	 */
	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void addEvent() {
		
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view bound with click="onClick" above. The problem and update rows
		// open no screen and only call showMsg with a not-available text.
		switch (v.getId()) {
		// 返回按钮
		case R.id.left_text:
			finish();
			break;
		case R.id.per_info_layout:
			goActicity(PersonalActivity.class);
			break;
		case R.id.device_manage_layout:
			goActicity(ApplianceShareActivity.class);
			break;
		case R.id.problem_layout:
			showMsg("暂无该功能");
			break;
		case R.id.feedback_layout:
			goActicity(FeedbackActivity.class);
			break;
		case R.id.update_layout:
			showMsg("暂无该功能");
			break;
		case R.id.operation_declaration_layout:
			goActicity(OperationDeclarationActivity.class);
			break;
		case R.id.about_layout:
			// The dialog body is built from the inherited packageInfo field, so it shows whatever
			// versionName the installed package reports, prefixed with "VER:".
			DialogUtils.simpleDialog("当前版本","VER:"+packageInfo.versionName,MoreSettingActivity.this);
			break;
		default:
			break;
		}
	}
}
