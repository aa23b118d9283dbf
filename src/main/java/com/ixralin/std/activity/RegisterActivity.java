/*
 * Registers a new account and then logs straight into it. register validates the three fields and
 * calls sdk.register. When registration returns error code 0, callback chains a login with the
 * same credentials. A successful login records the user as the last login user, saves the
 * credentials with remember flag 0, opens PerfectInfoActivity with the marker "RegisterActivity"
 * and finishes. userName and password are held in fields, so the second step reuses exactly what
 * was registered.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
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

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册: 注册成功后登录, 再去完善信息
 */
public class RegisterActivity extends LibNewActivity {
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;

	@ViewInject(id = R.id.username_layout)
	private RelativeLayout username_layout;
	@ViewInject(id = R.id.username_edit)
	private EditText username_edit;
	@ViewInject(click = "onClick", id = R.id.username_del_img)
	private ImageView username_del_img;

	@ViewInject(id = R.id.pwd_layout)
	private RelativeLayout pwd_layout;
	@ViewInject(id = R.id.pwd_edit)
	private EditText pwd_edit;
	@ViewInject(click = "onClick", id = R.id.pwd_del_img)
	private ImageView pwd_del_img;

	@ViewInject(id = R.id.again_pwd_layout)
	private RelativeLayout again_pwd_layout;
	@ViewInject(id = R.id.again_pwd_edit)
	private EditText again_pwd_edit;
	@ViewInject(click = "onClick", id = R.id.again_pwd_del_img)
	private ImageView again_pwd_del_img;

	@ViewInject(click = "onClick", id = R.id.term_text)
	private TextView term_text;
	@ViewInject(click = "onClick", id = R.id.register_button)
	private Button register_button;

	/**
	 * Set in register and read again in callback after two asynchronous SDK calls.
	 */
	private String userName;
	private String password;

	@Override
	public int getContentViewId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.login_register);
		// Unlike the login screen, this screen takes its button and input skins from the theme's
		// common section.
		register_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));

		SkinUtil.changeSkin(this, register_button, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(this, username_layout, 1, R.drawable.default_login_input_background, theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, pwd_layout, 1, R.drawable.default_login_input_background, theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this, again_pwd_layout, 1, R.drawable.default_login_input_background, theme.getCommon().getCommoninputframebg());
	}

	@Override
	public void addEvent() {
		username_edit.addTextChangedListener(new EditChangedListener(username_edit, username_del_img));
		pwd_edit.addTextChangedListener(new EditChangedListener(pwd_edit, pwd_del_img));
		again_pwd_edit.addTextChangedListener(new EditChangedListener(again_pwd_edit, again_pwd_del_img));

		username_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_edit, username_del_img));
		pwd_edit.setOnFocusChangeListener(new EditFocusChangeListener(pwd_edit, pwd_del_img));
		again_pwd_edit.setOnFocusChangeListener(new EditFocusChangeListener(again_pwd_edit, again_pwd_del_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.register_button:
			register();
			break;
		case R.id.term_text:
			goActicity(TermOfServiceActivity.class);
			break;
		case R.id.username_del_img:
			username_edit.setText("");
			break;
		case R.id.pwd_del_img:
			pwd_edit.setText("");
			break;
		case R.id.again_pwd_del_img:
			again_pwd_edit.setText("");
			break;
		default:
			break;
		}
	}

	private void register() {
		userName = username_edit.getText().toString().trim();
		password = pwd_edit.getText().toString().trim();
		String confirm_password = again_pwd_edit.getText().toString().trim();
		// The checks run in order and stop at the first failure: the empty checks, then the
		// CheckTools password rule, then the match. So a password that fails the rule shows the
		// rule message even when the confirmation also differs.
		if ("".equals(userName)) {
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
		} else if ("".equals(password)) {
			showMsg(getString(R.string.password_can_not_be_empty));
		} else if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else if (!CheckTools.isPassword(password)) {
			showMsg(getString(R.string.validate_err_password));
		} else if (!password.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
		} else {
			showProgressDialog("正在注册");
			sdk.register(userName, password, answer(Common.Register));
		}
	}

	/**
	 * SDK 的应答交给 callback
	 */
	private ResponseMethod<Object> answer(final int funId) {
		// Both success and failure are sent with the given funId, so callback can tell the
		// register reply from the login reply; a failure carries a null object.
		return new ResponseMethod<Object>() {

			@Override
			public void success(int errCode, Object object) {
				sendMessage(funId, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(funId, errCode, null);
			}
		};
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// A non-zero code stops the chain. If registration succeeded but the login failed, the
		// account exists and this screen stays open.
		if (errCode != 0) {
			return;
		}
		if (funId == Common.Register) {
			showProgressDialog("正在登录");
			sdk.login(userName, password, answer(Common.Login));
		} else if (funId == Common.Login) {
			GlobalStatic.setLoginUser(this, userName);
			// With flag 0, fillUser in LoginActivity leaves the remember box unchecked and does
			// not fill in this password.
			LoginActivity.saveUser(this, userName, password, 0);
			goActicity(PerfectInfoActivity.class, "RegisterActivity");
			// Finishing after starting PerfectInfoActivity removes this screen from the back
			// stack.
			finish();
		}
	}
}
