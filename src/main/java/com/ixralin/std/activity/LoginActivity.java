/*
 * Logs a user in. initView skins the screen from the theme and fills in the last user, plus the
 * saved password when the remember flag stored in USER_INFO is 1. login validates the trimmed
 * fields and sends them to the SDK. Both the success and the failure reply go through sendMessage
 * tagged Common.Login, and callback acts on them only for error code 0. On success the user name
 * becomes the last login user, saveUser writes the credentials and the remember flag, and
 * MainActivity replaces this screen. saveUser is static and takes a Context, so RegisterActivity
 * calls it too.
 */
package com.ixralin.std.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixralin.std.entity.Theme;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.util.StringUtils;
import com.js.databaseoperate.DatabaseHelper;
import com.js.databaseoperate.DatabaseOperate;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录
 */
public class LoginActivity extends LibNewActivity {
	@ViewInject(id = R.id.login_layout)
	private LinearLayout login_layout;
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.logo_img)
	private ImageView logo_img;

	@ViewInject(id = R.id.username_layout)
	private RelativeLayout username_layout;
	@ViewInject(id = R.id.username_img)
	private ImageView username_img;
	@ViewInject(id = R.id.username_edit)
	private EditText username_edit;
	@ViewInject(click = "onClick", id = R.id.username_del_img)
	private ImageView username_del_img;

	@ViewInject(id = R.id.pwd_layout)
	private RelativeLayout pwd_layout;
	@ViewInject(id = R.id.pwd_img)
	private ImageView pwd_img;
	@ViewInject(id = R.id.pwd_edit)
	private EditText pwd_edit;
	@ViewInject(click = "onClick", id = R.id.pwd_del_img)
	private ImageView pwd_del_img;

	@ViewInject(click = "onClick", id = R.id.remember_layout)
	private LinearLayout remember_layout;
	@ViewInject(id = R.id.remember_img)
	private ImageView remember_img;
	@ViewInject(id = R.id.remember_text)
	private TextView remember_text;

	@ViewInject(click = "onClick", id = R.id.login_button)
	private Button login_button;
	@ViewInject(click = "onClick", id = R.id.register_text)
	private TextView register_text;
	@ViewInject(click = "onClick", id = R.id.forget_text)
	private TextView forget_text;

	/**
	 * Starts false and is assigned only in setRemember, which also swaps the checkbox image;
	 * callback turns it into the 1 or 0 flag passed to saveUser.
	 */
	private boolean remember; // 记住密码
	/**
	 * userName and password keep the values that login submitted, so callback saves what was sent
	 * even if the fields are edited while the request runs.
	 */
	private String userName = "";
	private String password = "";

	@Override
	public int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		init();
		fillUser();
	}

	private void init() {
		// A navigation bar value ending in png is handed to SkinUtil as an image; any other value
		// is turned into a colour by StringUtils.transfer.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.login_title);
		left_text.setVisibility(View.GONE);

		Theme.Login login = theme.getLogin();
		SkinUtil.changeSkin(this, login_layout, 1, Color.WHITE, login.getBackground());
		SkinUtil.changeSkin(this, logo_img, 1, R.drawable.default_logo, theme.getLogo());
		SkinUtil.changeSkin(this, username_img, 1, android.R.drawable.ic_menu_myplaces, login.getUsername());
		SkinUtil.changeSkin(this, pwd_img, 1, android.R.drawable.ic_lock_lock, login.getPassword());
		SkinUtil.changeSkin(this, username_layout, 1, R.drawable.default_login_input_background, login.getInputframebg());
		SkinUtil.changeSkin(this, pwd_layout, 1, R.drawable.default_login_input_background, login.getInputframebg());
		SkinUtil.changeSkin(this, login_button, 1, R.drawable.default_login_button_bg, login.getButton());

		username_edit.setTextColor(StringUtils.transfer(login.getUsernamecolor()));
		pwd_edit.setTextColor(StringUtils.transfer(login.getPasswordcolor()));
		remember_text.setTextColor(StringUtils.transfer(login.getRememberpasswordcolor()));
		login_button.setTextColor(StringUtils.transfer(login.getLoginbuttoncolor()));
		register_text.setTextColor(StringUtils.transfer(login.getRegistercolor()));
		forget_text.setTextColor(StringUtils.transfer(login.getForgetpasswordcolor()));
	}

	/**
	 * 填入上次登录的用户, 记住了密码时一并填入密码
	 */
	private void fillUser() {
		String last = GlobalStatic.getLoginUser(this);
		username_edit.setText(last);
		// The && chain short-circuits: an empty last user skips the table check, and getFlag runs
		// only once USER_INFO exists. For example, a last user whose flag is 0 leaves the box
		// unchecked and the password field empty.
		setRemember(!TextUtils.isEmpty(last) && new DatabaseHelper().tabIsExist(this, "USER_INFO")
				&& DatabaseOperate.getFlag(this, last) == 1);
		if (remember) {
			pwd_edit.setText(DatabaseOperate.getUserMapItems(this).get(last));
		}
	}

	private void setRemember(boolean checked) {
		remember = checked;
		if (checked) {
			SkinUtil.changeSkin(this, remember_img, 1, android.R.drawable.checkbox_on_background, theme.getLogin().getPasswordchecked());
		} else {
			SkinUtil.changeSkin(this, remember_img, 1, android.R.drawable.checkbox_off_background, theme.getLogin().getPasswordnormal());
		}
	}

	@Override
	public void addEvent() {
		username_edit.addTextChangedListener(new EditChangedListener(username_edit, username_del_img));
		pwd_edit.addTextChangedListener(new EditChangedListener(pwd_edit, pwd_del_img));
		username_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_edit, username_del_img));
		pwd_edit.setOnFocusChangeListener(new EditFocusChangeListener(pwd_edit, pwd_del_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			login();
			break;
		case R.id.remember_layout:
			setRemember(!remember);
			break;
		case R.id.username_del_img:
			username_edit.setText("");
			break;
		case R.id.pwd_del_img:
			pwd_edit.setText("");
			break;
		case R.id.register_text:
			// The theme supplies full class names, which goThemeActivity resolves with
			// Class.forName.
			goThemeActivity(theme.getActivity().getRegister());
			break;
		case R.id.forget_text:
			goThemeActivity(theme.getActivity().getForgetpwd());
			break;
		default:
			break;
		}
	}

	/**
	 * 打开主题指定的界面(完整类名)
	 */
	private void goThemeActivity(String className) {
		try {
			// An unknown class name is only logged, so the click does nothing visible.
			goActicity(Class.forName(className));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void login() {
		userName = username_edit.getText().toString().trim();
		password = pwd_edit.getText().toString().trim();
		// The user name is checked first and only one message is shown. Both values are trimmed,
		// so a password made of spaces counts as empty.
		if ("".equals(userName)) {
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
		} else if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
		} else {
			showProgressDialog("正在登录");
			sdk.login(userName, password, new ResponseMethod<Object>() {

				@Override
				public void success(int errCode, Object object) {
					sendMessage(Common.Login, errCode, object);
				}

				@Override
				public void failure(int errCode) {
					// A failure reaches callback with a null object and the SDK's error code.
					sendMessage(Common.Login, errCode, null);
				}
			});
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Any non-zero error code, or any other funId, leaves the screen as it is.
		if (errCode == 0 && funId == Common.Login) {
			GlobalStatic.setLoginUser(this, userName);
			saveUser(this, userName, password, remember ? 1 : 0);
			goActicity(MainActivity.class);
			finish();
		}
	}

	/**
	 * 保存用户密码到 USER_INFO (修改资料时要用)
	 * @param flag 1 记住密码, 0 不记住
	 */
	public static void saveUser(Context context, String userName, String password, int flag) {
		// The table is created on first use, so saveUser works on a fresh database.
		if (!new DatabaseHelper().tabIsExist(context, "USER_INFO")) {
			DatabaseOperate.CreateUserInfo(context);
		}
		// A user who already has a row gets it updated, so repeated logins update rather than add
		// rows.
		if (DatabaseOperate.hasUser(context, userName)) {
			DatabaseOperate.updateUserInfo(context, userName, password, flag);
		} else {
			DatabaseOperate.insertUserInfo(context, "", userName, password, "", flag, "false", "", 1);
		}
	}
}
