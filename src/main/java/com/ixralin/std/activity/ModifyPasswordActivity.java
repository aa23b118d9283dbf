/*
 * Changes the logged-in user's password. Three password fields each get a show/hide toggle and a
 * clear icon, and their listeners are wired in addEvent. The confirm button validates the fields
 * in a fixed order and calls modifyUserPwd with the user name read in init. On success, callback
 * shows a message, saves the new password to the local USER_INFO table through savaConfig, and
 * finishes.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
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

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyPasswordActivity extends LibNewActivity {
	/**
	 * Log tag used by savaConfig when it catches an exception.
	 */
	static final String tag = "ModifyPasswordActivity";
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;

	@ViewInject(click = "onClick", id = R.id.confirm_button)
	private Button confirm_button;
	
	@ViewInject(id = R.id.account_layout)
	private LinearLayout account_layout;
	@ViewInject(id = R.id.old_pass_tv)
	private TextView old_pass_tv;
	@ViewInject(id = R.id.account_tv)
	private TextView account_tv;
	@ViewInject(id = R.id.new_pass_tv)
	private TextView new_pass_tv;
	@ViewInject(id = R.id.confirm_pass_tv)
	private TextView confirm_pass_tv;
	
	@ViewInject(click = "onClick", id = R.id.visible_input_old_password_layout)
	private RelativeLayout visible_input_old_password_layout;
	@ViewInject(id = R.id.visible_input_old_password_img)
	private ImageView visible_input_old_password_img;
	@ViewInject(click = "onClick", id = R.id.input_old_password_delete_img)
	private ImageView input_old_password_delete_img;
	@ViewInject(id = R.id.input_old_password_layout)
	private RelativeLayout input_old_password_layout;
	@ViewInject(id = R.id.input_old_password_edit)
	private EditText input_old_password_edit;

	@ViewInject(click = "onClick", id = R.id.visible_input_new_password_layout)
	private RelativeLayout visible_input_new_password_layout;
	@ViewInject(id = R.id.visible_input_new_password_img)
	private ImageView visible_input_new_password_img;
	@ViewInject(click = "onClick", id = R.id.input_new_password_delete_img)
	private ImageView input_new_password_delete_img;
	@ViewInject(id = R.id.input_new_password_layout)
	private RelativeLayout input_new_password_layout;
	@ViewInject(id = R.id.input_new_password_edit)
	private EditText input_new_password_edit;
	
	@ViewInject(click = "onClick", id = R.id.visible_confirm_new_password_layout)
	private RelativeLayout visible_confirm_new_password_layout;
	@ViewInject(id = R.id.visible_confirm_new_password_img)
	private ImageView visible_confirm_new_password_img;
	
	@ViewInject(click = "onClick", id = R.id.confirm_new_password_delete_img)
	private ImageView confirm_new_password_delete_img;
	@ViewInject(id = R.id.confirm_new_password_layout)
	private RelativeLayout confirm_new_password_layout;
	@ViewInject(id = R.id.confirm_new_password_edit)
	private EditText confirm_new_password_edit;
	
	/**
	 * Filled by modifyPwd; newPassword is read again in savaConfig after the SDK answers, so it
	 * holds the value that was sent.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirm_password;
	
	/**
	 * Set in init and used for the account label, the SDK call and the local database row.
	 */
	private String userName;
	
	/**
	 * Injected without a click handler, so taps on it do nothing here.
	 */
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	

	@Override
	public int getContentViewId() {

		return R.layout.activity_modify_password;
	}

	@Override
	protected void initView() {
		init();
	}

	private void init() {
		if(theme.getNavigationbar().endsWith("png")){
			SkinUtil.changeSkin(this,title_layout, 1, R.drawable.default_logo,theme.getNavigationbar());
		}else{
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
	
		title_text.setText(R.string.change_password);
		
		// userName is read here rather than at save time, so it stays fixed for the life of this
		// screen.
		userName = GlobalStatic.getLoginUser(this);
		account_tv.setText(userName);
		
		confirm_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		
		SkinUtil.changeSkin(this,confirm_button, 1, R.drawable.default_login_button_bg,theme.getCommon().getCommonbutton());
		SkinUtil.changeSkin(this,visible_input_old_password_img, 1, R.drawable.register_password_eyes_normal,theme.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this,visible_input_new_password_img, 1, R.drawable.register_password_eyes_normal,theme.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this,visible_confirm_new_password_img, 1, R.drawable.register_password_eyes_normal,theme.getCommon().getCommonpasswordeyesnormal());
		
		SkinUtil.changeSkin(this,input_old_password_layout, 1, R.drawable.default_login_input_background,theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this,input_new_password_layout, 1, R.drawable.default_login_input_background,theme.getCommon().getCommoninputframebg());
		SkinUtil.changeSkin(this,confirm_new_password_layout, 1, R.drawable.default_login_input_background,theme.getCommon().getCommoninputframebg());
	}

	@Override
	public void addEvent() {
		input_old_password_edit.addTextChangedListener(new EditChangedListener(input_old_password_edit,input_old_password_delete_img));
		input_new_password_edit.addTextChangedListener(new EditChangedListener(input_new_password_edit,input_new_password_delete_img));
		confirm_new_password_edit.addTextChangedListener(new EditChangedListener(confirm_new_password_edit,confirm_new_password_delete_img));
		
		// Each field gets both a text listener and a focus listener bound to its own clear icon.
		input_old_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(input_old_password_edit,input_old_password_delete_img));
		input_new_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(input_new_password_edit,input_new_password_delete_img));
		confirm_new_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(confirm_new_password_edit,confirm_new_password_delete_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			modifyPwd();
			break;
		case R.id.left_text:
			finish();
			break;
		case R.id.visible_input_old_password_layout:
			setEditInputType(input_old_password_edit,visible_input_old_password_img);
			break;
		case R.id.input_old_password_delete_img:
			input_old_password_edit.setText("");
			break;
		case R.id.visible_input_new_password_layout:
			setEditInputType(input_new_password_edit,visible_input_new_password_img);
			break;
		case R.id.input_new_password_delete_img:
			input_new_password_edit.setText("");
			break;
		case R.id.visible_confirm_new_password_layout:
			setEditInputType(confirm_new_password_edit,visible_confirm_new_password_img);
			break;
		case R.id.confirm_new_password_delete_img:
			confirm_new_password_edit.setText("");
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in order: empty old, empty new, empty confirm, new-password format, then match.
	 * Only the first failure is shown. For example, new "abc" with an empty confirm reports the
	 * empty confirm, not the format.
	 */
	private void modifyPwd(){
		oldPassword = input_old_password_edit.getText().toString().trim();
		newPassword = input_new_password_edit.getText().toString().trim();
		confirm_password = confirm_new_password_edit.getText().toString().trim();
		if ("".equals(oldPassword)) {
			showMsg(getString(R.string.old_password_cannot_be_empty));
		} else if ("".equals(newPassword)) {
			showMsg(getString(R.string.new_password_can_not_be_empty));
		} else if ("".equals(confirm_password)) {
			showMsg(getString(R.string.confirm_password_can_not_be_empty));
		} else if (!CheckTools.isPassword(newPassword)) {
			showMsg(getString(R.string.validate_err_password));
		} else if (!newPassword.equals(confirm_password)) {
			showMsg(getString(R.string.validate_null_confirm_password));
		} else {
			showProgressDialog("正在修改密码");
			// Success and failure both go to sendMessage under ModifyUserPwd; failure passes a
			// null object.
			sdk.modifyUserPwd(userName, oldPassword, newPassword, new ResponseMethod<Object>() {

				@Override
				public void success(int errCode, Object object) {
					sendMessage(Common.ModifyUserPwd, errCode, object);
				}

				@Override
				public void failure(int errCode) {
					sendMessage(Common.ModifyUserPwd, errCode, null);
				}
			});
		}
	}
	// toggles between hidden and visible password input
	private void setEditInputType(EditText edit,ImageView iv){
		// Only the exact hidden-password type counts as hidden, so the visible type set below,
		// which lacks TYPE_CLASS_TEXT, makes the next tap hide the text again.
		if(edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
			edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SkinUtil.changeSkin(this,iv, 1, R.drawable.register_password_eyes_checked,theme.getCommon().getCommonpasswordeyeschecked());
		}else{
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SkinUtil.changeSkin(this,iv, 1, R.drawable.register_password_eyes_normal,theme.getCommon().getCommonpasswordeyesnormal());
		}
		// Keeps the cursor at the end after the type change.
		edit.setSelection(edit.getText().length());
	}
	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Only a successful ModifyUserPwd is handled; any non-zero errCode leaves the screen open
		// with no action here.
		if (errCode == 0) {
			if (funId == Common.ModifyUserPwd) {
				showMsg("密码修改成功");
				// The local row is saved before finish, and savaConfig catches its own exceptions,
				// so finish is still reached when saving fails.
				savaConfig();
				finish();
			}
		}
	}
	/**
	 * Creates USER_INFO when it is missing, then inserts a row for a user not yet stored or
	 * updates the password and flag of an existing one. Any exception is logged under tag and not
	 * rethrown.
	 */
	void savaConfig() {
		try {
		// The same flag value of 1 is written on both the insert and the update path.
		int flag = 1;
		DatabaseHelper databaseHelper = new DatabaseHelper();
		if (!databaseHelper.tabIsExist(this, "USER_INFO")) {
	
			DatabaseOperate.CreateUserInfo(this);
		}

			if (!DatabaseOperate.hasUser(this, userName)) {
				DatabaseOperate.insertUserInfo(this, "", userName, newPassword,"123456", flag, "true","123456",1);
			} else {
				DatabaseOperate.updateUserInfo(this, userName,
						newPassword, flag);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d(tag, "savaConfig is exception :" + ex.getMessage());
		}
	}
}
