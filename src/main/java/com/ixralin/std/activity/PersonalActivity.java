/*
 * Shows the account's user name, real name, mobile number and email. initView asks the SDK for the
 * user info, and callback fills the four rows from the returned map. Tapping the real name, mobile
 * or email row opens ModifyInfoActivity for a result, passing that row's label and current text.
 * onActivityResult matches the label sent back to decide which row to update. The password row
 * opens ModifyPasswordActivity without waiting for a result.
 */
package com.ixralin.std.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人信息：显示账号的用户名、真实姓名、手机号和邮箱，各行进入修改界面。
 */
public class PersonalActivity extends LibNewActivity {

	// 标题栏
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;

	// 内容
	@ViewInject(id = R.id.user_name_text)
	private TextView user_name_text;
	@ViewInject(click = "onClick", id = R.id.real_name_layout)
	private RelativeLayout real_name_layout;
	@ViewInject(id = R.id.real_name_text)
	private TextView real_name_text;
	@ViewInject(click = "onClick", id = R.id.mobile_layout)
	private RelativeLayout mobile_layout;
	@ViewInject(id = R.id.mobile_text)
	private TextView mobile_text;
	@ViewInject(click = "onClick", id = R.id.email_layout)
	private RelativeLayout email_layout;
	@ViewInject(id = R.id.email_text)
	private TextView email_text;
	@ViewInject(click = "onClick", id = R.id.modify_pwd_layout)
	private RelativeLayout modify_pwd_layout;

	// 修改界面的请求码；ModifyInfoActivity 保存成功时返回结果码 69
	private static final int REQUEST_MODIFY = 1;
	private static final int RESULT_MODIFIED = 69;

	@Override
	public int getContentViewId() {
		return R.layout.activity_personal;
	}

	@Override
	protected void initView() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.more_personal_info);

		showProgressDialog("正在获取用户信息");
		// Both replies go through sendMessage as Common.ObtainUserInfo; a failure carries null,
		// which callback skips.
		sdk.obtainUserInfo(new ResponseMethod<HashMap<String, Object>>() {
			@Override
			public void success(int errCode, HashMap<String, Object> info) {
				sendMessage(Common.ObtainUserInfo, errCode, info);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.ObtainUserInfo, errCode, null);
			}
		});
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
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.real_name_layout:
			modify(R.string.personal_real_name, real_name_text);
			break;
		case R.id.mobile_layout:
			modify(R.string.personal_mobile, mobile_text);
			break;
		case R.id.email_layout:
			modify(R.string.personal_email, email_text);
			break;
		case R.id.modify_pwd_layout:
			goActicity(ModifyPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开修改界面，"title" 为该行的名称，"content" 为当前值
	 */
	private void modify(int titleId, TextView valueText) {
		Intent intent = new Intent(this, ModifyInfoActivity.class);
		intent.putExtra("title", getString(titleId));
		// The row text is passed as shown, so it can be the not-set placeholder that showValue
		// wrote.
		intent.putExtra("content", valueText.getText().toString());
		startActivityForResult(intent, REQUEST_MODIFY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits, other request codes and missing data leave the rows unchanged.
		if (requestCode != REQUEST_MODIFY || resultCode != RESULT_MODIFIED || data == null) {
			return;
		}
		String title = data.getStringExtra("title");
		String result = data.getStringExtra("result");
		// The returned title must equal one of the three label strings exactly; any other title
		// updates nothing. For example, a title equal to personal_mobile puts result into
		// mobile_text.
		if (getString(R.string.personal_real_name).equals(title)) {
			showValue(real_name_text, result);
		} else if (getString(R.string.personal_mobile).equals(title)) {
			showValue(mobile_text, result);
		} else if (getString(R.string.personal_email).equals(title)) {
			showValue(email_text, result);
		}
	}

	/**
	 * 显示一项信息，空值显示"未设置"
	 */
	private void showValue(TextView view, Object value) {
		// Takes Object because the map values are untyped. toString is called only after the null
		// check, and an empty value shows the not-set text.
		if (value == null || "".equals(value.toString())) {
			view.setText(R.string.personal_not_set);
		} else {
			view.setText(value.toString());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(int funId, int errCode, Object object) {
		// The object != null check covers a success reply without data. user_name_text is filled
		// only here, since it has no modify row.
		if (errCode == 0 && funId == Common.ObtainUserInfo && object != null) {
			HashMap<String, Object> info = (HashMap<String, Object>) object;
			showValue(user_name_text, info.get("userName"));
			showValue(real_name_text, info.get("realName"));
			showValue(mobile_text, info.get("mobile"));
			showValue(email_text, info.get("email"));
		}
	}
}
