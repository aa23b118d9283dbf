/*
 * Lets a logged-in user complete a profile with nickname, age, email and a phone number verified
 * by SMS code, or skip it. init themes the screen and loads three things: the login user, the
 * password stored for them in the local USER_INFO table and the entry-screen tag. addEvent pairs
 * each input with its clear icon. Both SDK requests post their result through sendMessage to
 * callback, which on errCode 0 either starts the 60-second resend countdown or leaves the screen.
 * Skipping, pressing back and a successful update each go through goMainActivity, whose effect
 * depends on the entry tag.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.CheckTools;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.util.StringUtils;
import com.js.databaseoperate.DatabaseHelper;
import com.js.databaseoperate.DatabaseOperate;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

public class PerfectInfoActivity extends LibNewActivity {

	// 标题栏
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.right_text, click = "onClick")
	private TextView right_text;

	// 标题栏相关
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;

	// 内容
	@ViewInject(id = R.id.content_layout)
	private LinearLayout content_layout;

	@ViewInject(id = R.id.hint_text)
	private TextView hint_text;

	@ViewInject(id = R.id.nick_name_layout)
	private RelativeLayout nick_name_layout;
	@ViewInject(id = R.id.nick_name_text)
	private TextView nick_name_text;
	@ViewInject(id = R.id.nick_name_edit)
	private EditText nick_name_edit;
	@ViewInject(click = "onClick", id = R.id.nick_name_clean_img)
	private ImageView nick_name_clean_img;

	@ViewInject(id = R.id.age_layout)
	private RelativeLayout age_layout;
	@ViewInject(id = R.id.age_text)
	private TextView age_text;
	@ViewInject(id = R.id.age_edit)
	private EditText age_edit;
	@ViewInject(click = "onClick", id = R.id.age_clean_img)
	private ImageView age_clean_img;

	@ViewInject(id = R.id.email_layout)
	private RelativeLayout email_layout;
	@ViewInject(id = R.id.email_text)
	private TextView email_text;
	@ViewInject(id = R.id.email_edit)
	private EditText email_edit;
	@ViewInject(click = "onClick", id = R.id.email_clean_img)
	private ImageView email_clean_img;

	@ViewInject(id = R.id.phone_layout)
	private RelativeLayout phone_layout;
	@ViewInject(id = R.id.phone_text)
	private TextView phone_text;
	@ViewInject(id = R.id.phone_edit)
	private EditText phone_edit;
	@ViewInject(click = "onClick", id = R.id.phone_clean_img)
	private ImageView phone_clean_img;

	@ViewInject(id = R.id.auth_code_layout)
	private RelativeLayout auth_code_layout;
	@ViewInject(id = R.id.auth_code_edit)
	private EditText auth_code_edit;
	@ViewInject(click = "onClick", id = R.id.auth_code_button)
	private Button auth_code_button;
	@ViewInject(click = "onClick", id = R.id.auth_code_img)
	private ImageView auth_code_img;

	@ViewInject(click = "onClick", id = R.id.confirm_button)
	private Button confirm_button;

	/**
	 * Filled by getPassword with the stored users, keyed by user name with the saved password as
	 * the value.
	 */
	private HashMap<String, String> userMapList; // 用户列表
	private String userName = ""; // 用户名
	private String password = ""; // 密码
	/**
	 * Entry tag from getInActivityStrValue. goMainActivity acts only on "MainActivity" and
	 * "RegisterActivity"; with any other value, skip and back do nothing.
	 */
	private String type = ""; // 入口跳转

	@Override
	public int getContentViewId() {
		return R.layout.activity_perfect_info;
	}

	@Override
	protected void initView() {
		init();
		setView();
	}

	private void init() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout,// 根节点
					1,// 背景切换
					R.drawable.default_logo,// 默认背景
					theme.getNavigationbar());// 更换的背景
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}

		// The usual back text is hidden, so leaving is handled by the skip text and the back key,
		// both routed through goMainActivity.
		left_text.setVisibility(View.GONE);

		title_text.setText(R.string.perfectl);
		right_text.setText(R.string.perfectl_pass);

		auth_code_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		confirm_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));

		// Both buttons and the five input frames use the same SkinUtil call, each with a default
		// drawable as the fallback for the themed resource.
		SkinUtil.changeSkin(this, auth_code_button,// 根节点
				1,// 背景切换
				R.drawable.default_login_button_bg,// 默认背景
				theme.getCommon().getCommonauthcodebutton());// 更换的背景

		SkinUtil.changeSkin(this, confirm_button,// 根节点
				1,// 背景切换
				R.drawable.default_login_button_bg,// 默认背景
				theme.getCommon().getCommonbutton());// 更换的背景

		SkinUtil.changeSkin(this, nick_name_layout,// 根节点
				1,// 背景切换
				R.drawable.default_login_input_background,// 默认背景
				theme.getCommon().getCommoninputframebg());// 更换的背景

		SkinUtil.changeSkin(this, age_layout,// 根节点
				1,// 背景切换
				R.drawable.default_login_input_background,// 默认背景
				theme.getCommon().getCommoninputframebg());// 更换的背景

		SkinUtil.changeSkin(this, email_layout,// 根节点
				1,// 背景切换
				R.drawable.default_login_input_background,// 默认背景
				theme.getCommon().getCommoninputframebg());// 更换的背景

		SkinUtil.changeSkin(this, phone_layout,// 根节点
				1,// 背景切换
				R.drawable.default_login_input_background,// 默认背景
				theme.getCommon().getCommoninputframebg());// 更换的背景

		SkinUtil.changeSkin(this, auth_code_layout,// 根节点
				1,// 背景切换
				R.drawable.default_login_input_background,// 默认背景
				theme.getCommon().getCommoninputframebg());// 更换的背景

		// password depends on userName, so it must be read after the login user. An unknown user
		// yields an empty password, which perfectInfo still sends.
		userName = GlobalStatic.getLoginUser(this);
		password = getPassword(userName);

		type = getInActivityStrValue();
	}

	/**
	 * 获取用户密码
	 */
	private String getPassword(String userName) {
		// Creates the table on first use so the following read never runs against a missing table.
		// It returns "" when the map is null or has no entry for the user, for example a user name
		// absent from USER_INFO.
		if (!new DatabaseHelper().tabIsExist(PerfectInfoActivity.this,
				"USER_INFO")) {
			// 用户表不存在时建表
			DatabaseOperate.CreateUserInfo(PerfectInfoActivity.this);
		}
		// 获取数据库中的用户列表
		userMapList = DatabaseOperate.getUserMapItems(PerfectInfoActivity.this);
		if (userMapList != null && userMapList.containsKey(userName)) {
			return userMapList.get(userName);
		}

		return "";
	}

	private void setView() {
		// Puts each cursor after any text already in its field; for example, a 5-character prefill
		// leaves the cursor at index 5.
		nick_name_edit.setSelection(nick_name_edit.getText().length());
		age_edit.setSelection(age_edit.getText().length());
		email_edit.setSelection(email_edit.getText().length());
		phone_edit.setSelection(phone_edit.getText().length());
		auth_code_edit.setSelection(auth_code_edit.getText().length());
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void addEvent() {
		// Each input is paired with its own clear icon, and the same pairs are used for text
		// changes and focus changes. onClick empties the paired field when its icon is tapped.
		nick_name_edit.addTextChangedListener(new EditChangedListener(
				nick_name_edit, nick_name_clean_img));
		age_edit.addTextChangedListener(new EditChangedListener(age_edit,
				age_clean_img));
		email_edit.addTextChangedListener(new EditChangedListener(email_edit,
				email_clean_img));
		phone_edit.addTextChangedListener(new EditChangedListener(phone_edit,
				phone_clean_img));
		auth_code_edit.addTextChangedListener(new EditChangedListener(
				auth_code_edit, auth_code_img));

		nick_name_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				nick_name_edit, nick_name_clean_img));
		age_edit.setOnFocusChangeListener(new EditFocusChangeListener(age_edit,
				age_clean_img));
		email_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				email_edit, email_clean_img));
		phone_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				phone_edit, phone_clean_img));
		auth_code_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				auth_code_edit, auth_code_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定按钮
		case R.id.confirm_button:
			perfectInfo();
			break;
		// 跳过按钮
		case R.id.right_text:
			goMainActivity();
			break;
		// 获取验证码按钮
		case R.id.auth_code_button:
			authCode();
			break;
		// 清除图片
		case R.id.auth_code_img:
			auth_code_edit.setText("");
			break;
		case R.id.nick_name_clean_img:
			nick_name_edit.setText("");
			break;
		case R.id.age_clean_img:
			age_edit.setText("");
			break;
		case R.id.email_clean_img:
			email_edit.setText("");
			break;
		case R.id.phone_clean_img:
			phone_edit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void authCode() {
		// The phone is trimmed first, so input of only spaces counts as empty and gets the
		// empty-phone message rather than the format message.
		String phone = phone_edit.getText().toString().trim(); // 手机号

		if ("".equals(phone)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if (!CheckTools.isMobileNO(phone)) {
			showMsg(getString(R.string.input_phone));
		} else {
			showProgressDialog("正在获取短信验证码");

			// The result is posted as ObtainSMSAuthCode on both paths. Failure carries a null object, so
			// callback only sees the errCode.
			sdk.obtainSMSAuthCode(4, phone, "",
					new ResponseMethod<Object>() {
						@Override
						public void success(int errCode, Object object) {
							sendMessage(Common.ObtainSMSAuthCode, errCode, object);
						}

						@Override
						public void failure(int errCode) {
							sendMessage(Common.ObtainSMSAuthCode, errCode, null);
						}
					});
		}
	}

	/**
	 * 完善信息
	 */
	private void perfectInfo() {
		// Checks run in this order: phone non-empty, auth code non-empty, email format if an email
		// was given, then phone format. The first failure shows its message and nothing is sent.
		// Nickname and age go into the map only when non-empty and are not validated here, so an
		// age of "abc" is sent as is.
		HashMap<String, Object> map = new HashMap<String, Object>();

		String name = nick_name_edit.getText().toString().trim(); // 昵称
		String age = age_edit.getText().toString().trim(); // 年龄
		String email = email_edit.getText().toString().trim(); // 邮箱
		String phone = phone_edit.getText().toString().trim(); // 手机号
		String auth_code = auth_code_edit.getText().toString().trim(); // 验证码

		// 手机号 和 验证码 不能为空，其它按正常输入
		if ("".equals(phone)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if ("".equals(auth_code)) {
			showMsg(getString(R.string.auth_code_cannot_be_empty));
		} else {

			if (!"".equals(name)) {
				map.put("realName", name);
			}
			if (!"".equals(age)) {
				map.put("age", age);
			}
			if (!"".equals(email)) {
				// A bad email aborts the whole update even though name and age were already put
				// into the map, which is then discarded.
				if (!CheckTools.isEmail(email)) {
					showMsg(getString(R.string.input_email));
					return;
				} else {
					map.put("email", email);
				}
			}
			if (!CheckTools.isMobileNO(phone)) {
				showMsg(getString(R.string.input_phone));
			} else {
				// modiUserInfo receives these keys (realName, age, email, mobile and authCode)
				// together with the password read from the local table.
				map.put("mobile", phone);
				map.put("authCode", auth_code);

				showProgressDialog("正在完善信息");

				// 完善信息
				sdk.modiUserInfo(password, map, new ResponseMethod<Object>() {
					@Override
					public void success(int errCode, Object object) {
						sendMessage(Common.ModifyUserInfo, errCode, object);
					}

					@Override
					public void failure(int errCode) {
						sendMessage(Common.ModifyUserInfo, errCode, null);
					}
				});
			}
		}
	}

	/**
	 * 跳转到主界面
	 */
	private void goMainActivity() {
		// 入口为主界面时直接关闭
		if ("MainActivity".equals(type)) {
			finish();
		}
		// 入口为注册界面时跳转到主界面
		if ("RegisterActivity".equals(type)) {
			goActicity(MainActivity.class);
			finish();
		}
	}

	/**
	 * Consumes the back key on ACTION_DOWN so the default finish does not run, leaving the entry
	 * tag to decide whether the screen closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goMainActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created with the activity and started only by callback after a successful code request; it
	 * runs 60000 ms in total and ticks every 1000 ms. millisUntilFinished / 1000 is integer
	 * division, so 59500 ms shows as 59. The button stays unclickable while ticking.
	 */
	CountDownTimer cdt = new CountDownTimer(60000, 1000) {

		public void onTick(long millisUntilFinished) {
			auth_code_button.setClickable(false);
			auth_code_button.setText(millisUntilFinished / 1000 + "");
		}

		// Re-enables the button and restores its label so another code can be requested.
		public void onFinish() {
			auth_code_button.setClickable(true);
			auth_code_button.setText(R.string.perfectl_get_auth_code);
		}
	};

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Any non-zero errCode gets no action in this method, so a failed request neither starts
		// the countdown nor leaves the screen.
		if (errCode == 0) {
			if (funId == Common.ObtainSMSAuthCode) {
				cdt.start();
			}

			if (funId == Common.ModifyUserInfo) {
				goMainActivity();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching auth_code_button after the activity is
		// destroyed.
		cdt.cancel();
	}

}
