/*
 * Lets the user edit one profile field, chosen by the "title" extra, and returns the new value to
 * the caller. initView runs three steps in order: initData reads the extras, the logged-in user
 * and that user's stored password from the local USER_INFO table; init applies the theme; setView
 * shows the password row for the "手机号" and "邮箱" titles, plus the SMS code row for "手机号". Save
 * validates the input for the current title and sends it with modiUserInfo. Each SDK response is
 * passed to sendMessage under a Common id, and callback acts only on success (errCode 0): it
 * returns the result or starts the 60-second resend countdown.
 */
package com.ixralin.std.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.CheckTools;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.util.StringUtils;
import com.js.databaseoperate.DatabaseHelper;
import com.js.databaseoperate.DatabaseOperate;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyInfoActivity extends LibNewActivity { 
	@ViewInject(id=R.id.head_layout)				private RelativeLayout head_layout;
	@ViewInject(id=R.id.head_line)					private View head_line;
	@ViewInject(id=R.id.title_layout)				private LinearLayout title_layout;
	@ViewInject(id=R.id.title_text)					private TextView title_text;
	@ViewInject(click="onClick",id=R.id.left_text)	private TextView left_text;
	@ViewInject(click="onClick",id=R.id.right_text)	private TextView right_text;

	@ViewInject(id=R.id.auth_code_layout)			private RelativeLayout auth_code_layout;	
	@ViewInject(id=R.id.auth_code_edit)				private EditText auth_code_edit;	
	@ViewInject(click="onClick",id=R.id.auth_code_img)	private ImageView auth_code_img;
	@ViewInject(click="onClick",id=R.id.auth_code_button)private Button auth_code_button;
	@ViewInject(id=R.id.modify_auth_code_line1)			private View modify_auth_code_line1;
	@ViewInject(id=R.id.modify_auth_code_line2)			private View modify_auth_code_line2;
	
	@ViewInject(id=R.id.pwd_layout)					private RelativeLayout pwd_layout;
	@ViewInject(click="onClick",id=R.id.visible_pwd_layout)	private RelativeLayout visible_pwd_layout;
	@ViewInject(id=R.id.visible_pwd_img)			private ImageView visible_pwd_img;
	@ViewInject(id=R.id.pwd_edit)					private EditText pwd_edit;
	@ViewInject(click="onClick",id=R.id.pwd_clean_img)	private ImageView pwd_clean_img;
	@ViewInject(id=R.id.pwd_line)					private View pwd_line;
	@ViewInject(id=R.id.pwd_line2)					private View pwd_line2;
	@ViewInject(id=R.id.modify_line)				private View modify_line;		
	@ViewInject(id=R.id.modify_line2)				private View modify_line2;

	@ViewInject(id=R.id.content_layout)				private RelativeLayout content_layout;
	@ViewInject(id=R.id.content_edit)				private EditText content_edit;
	@ViewInject(click="onClick",id=R.id.clean_img)	private ImageView clean_img;
	
	/**
	 * title selects which field is edited and which checks modifyInfo runs; content is only the
	 * starting value shown in content_edit.
	 */
	private String title;
	private String content;
	private String userName ="";
	/**
	 * Starts as the locally stored password and is sent with every save; for the "手机号" and "邮箱"
	 * titles modifyInfo replaces it with what the user typed.
	 */
	private String password  = "";
	private InputMethodManager imm;
	/**
	 * User name to stored password, as read from USER_INFO by getPassword.
	 */
	private HashMap<String,String> userMapList;
	@Override
	public int getContentViewId() {
		return R.layout.activity_modify_info;
	}

	@Override
	protected void initView() {
		// initData must run first because init and setView read title and content.
		initData();
		init();	
		setView();
		
	}
	private void initData(){
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		userName = GlobalStatic.getLoginUser(this);
		password = getPassword(userName);
	}
	private String getPassword(String userName){
		DatabaseHelper databaseHelper = new DatabaseHelper();
		// The table is created when it is missing so the read below runs against an existing
		// table; a missing map or unknown user gives "", never null.
		if (!databaseHelper.tabIsExist(this, "USER_INFO")) {

			DatabaseOperate.CreateUserInfo(this);
		}
		userMapList = DatabaseOperate.getUserMapItems(this);
		if(userMapList != null && userMapList.containsKey(userName)){
			return userMapList.get(userName);
		} else {
			return "";
		}
	}

	private void init(){
		// A navigation-bar theme value ending in "png" is applied as an image; any other value is
		// parsed as a colour.
		if(theme.getNavigationbar().endsWith("png")){
			SkinUtil.changeSkin(this,title_layout, 1, R.drawable.default_logo,theme.getNavigationbar());
		}else{
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(title);
		left_text.setText(R.string.cancel);
		left_text.setBackgroundDrawable(null);
		right_text.setText(R.string.save);
		auth_code_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		
		SkinUtil.changeSkin(this,visible_pwd_img, 1, R.drawable.register_password_eyes_normal,theme.getCommon().getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this,auth_code_button, 1, R.drawable.default_login_button_bg,theme.getCommon().getCommonauthcodebutton());
	}
	private void setView(){
		// Both the password and auth-code rows are set visible only for their titles; every other
		// title hides all of them explicitly.
		if("手机号".equals(title) || "邮箱".equals(title))
		{
			pwd_layout.setVisibility(View.VISIBLE);
			pwd_line2.setVisibility(View.VISIBLE);
			modify_line.setVisibility(View.VISIBLE);
			if("手机号".equals(title)){
				auth_code_layout.setVisibility(View.VISIBLE);
				modify_auth_code_line1.setVisibility(View.VISIBLE);
				modify_auth_code_line2.setVisibility(View.VISIBLE);
			}
		}else{
			pwd_layout.setVisibility(View.GONE);
			pwd_line2.setVisibility(View.GONE);
			modify_line.setVisibility(View.GONE);
			auth_code_layout.setVisibility(View.GONE);
			modify_auth_code_line1.setVisibility(View.GONE);
			modify_auth_code_line2.setVisibility(View.GONE);
		}
		// A content of "未设置" or "" counts as no value, so the field stays empty and the hint below
		// shows instead.
		if(!"未设置".equals(content) && !"".equals(content)){
			content_edit.setText(content);
		}
		content_edit.setHint("请输入你的"+ title);
		// Only the starting state of the clear icon is set here; after that the text listener
		// added in addEvent drives it.
		if(content_edit.getText().length() != 0 ){
			clean_img.setVisibility(View.VISIBLE);
		}
		
		// Places each cursor at the end of any existing text.
		pwd_edit.setSelection(pwd_edit.getText().length());
		content_edit.setSelection(content_edit.getText().length());
		auth_code_edit.setSelection(auth_code_edit.getText().length());
		// imm is kept because the cancel and save clicks use it later to hide the keyboard that is
		// forced open here.
		imm =(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);
		imm.showSoftInput(content_edit, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void addEvent() {
		pwd_edit.addTextChangedListener(new EditChangedListener(pwd_edit,pwd_clean_img));
		content_edit.addTextChangedListener(new EditChangedListener(content_edit,clean_img));
		auth_code_edit.addTextChangedListener(new EditChangedListener(auth_code_edit,auth_code_img));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			// The keyboard is hidden before finishing so it does not stay up over the previous
			// screen.
			imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.right_text:
			imm.hideSoftInputFromWindow(content_edit.getWindowToken(), 0);
			modifyInfo();
			break;
		case R.id.visible_pwd_layout:
			setEditInputType(pwd_edit,visible_pwd_img);
			break;
		case R.id.pwd_clean_img:
			pwd_edit.setText("");
			break;
		case R.id.clean_img:
			content_edit.setText("");
			break;
		case R.id.auth_code_button:
			authCode();
			break;
		case R.id.auth_code_img:
			auth_code_edit.setText("");
			break;
		default:
			break;
		}
	}
	// toggles between hidden and visible password input
	private void setEditInputType(EditText edit,ImageView iv){
		// Only the exact hidden-password type counts as hidden; any other type, including the one
		// set below, is treated as visible, so each tap flips the state.
		if(edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
			// The visible type is set without TYPE_CLASS_TEXT, so the comparison above fails on
			// the next tap and the field goes back to hidden.
			edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SkinUtil.changeSkin(this,iv, 1, R.drawable.register_password_eyes_checked,theme.getCommon().getCommonpasswordeyeschecked());
		}else{
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SkinUtil.changeSkin(this,iv, 1, R.drawable.register_password_eyes_normal,theme.getCommon().getCommonpasswordeyesnormal());
		}
		// Keeps the cursor at the end after the type change.
		edit.setSelection(edit.getText().length());
	}
	private void authCode(){
		// The phone number is read from content_edit, the same field being edited, so a code can
		// be requested only for a number that passes isMobileNO.
		String phone = content_edit.getText().toString().trim();
		if ("".equals(phone)) {
			showMsg(getString(R.string.phone_cannot_be_empty));
		} else if (!CheckTools.isMobileNO(phone)) {
			showMsg(getString(R.string.input_phone));
		} else {
			showProgressDialog("正在获取短信验证码");
			// Success and failure both go to sendMessage under ObtainSMSAuthCode; failure passes a
			// null object.
			sdk.obtainSMSAuthCode(3, phone, "", new ResponseMethod<Object>() {
				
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
	 * Each title check returns at the first failure and shows one message, so nothing is sent. A
	 * title other than the three checked sends an empty map with the stored password.
	 */
	private void modifyInfo(){
		HashMap<String,Object> userInfo = new HashMap<String,Object>();
		String content = content_edit.getText().toString().trim();
		if("真实姓名".equals(title)){
			if ("".equals(content)) {
				showMsg(title +"不能为空！");
				return;
			} else {
				userInfo.put("realName", content);
			}
		}
		if("手机号".equals(title)){
			// The order of checks is password, then empty number, then number format, then auth
			// code; only the first failing one is reported.
			password = pwd_edit.getText().toString().trim();
			String auth_code = auth_code_edit.getText().toString().trim();
			if ("".equals(password)) {
				showMsg(getString(R.string.password_can_not_be_empty));
				return;
			} else if ("".equals(content)) {
				showMsg(title +"不能为空！");		
				return;
			} else if (!CheckTools.isMobileNO(content)) {
				showMsg(getString(R.string.input_phone));
				return;
			} else if ("".equals(auth_code)) {
				showMsg(getString(R.string.auth_code_cannot_be_empty));
				return;
			} else {
				userInfo.put("mobile", content);
				userInfo.put("authCode", auth_code);
			}
			
		}
		if("邮箱".equals(title)){
			// For the email title no auth code is needed; only the password, emptiness and isEmail
			// checks apply.
			password = pwd_edit.getText().toString().trim();
			if ("".equals(password)) {
				showMsg(getString(R.string.password_can_not_be_empty));
				return;
			} else if ("".equals(content)) {
				showMsg(title +"不能为空！");		
				return;
			} else if (!CheckTools.isEmail(content)) {
				showMsg(getString(R.string.input_email));
				return;
			} else {
				userInfo.put("email", content);
			}
		}
		showProgressDialog("正在修改"+title);
		sdk.modiUserInfo(password, userInfo, new ResponseMethod<Object>() {
			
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

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// A non-zero errCode is ignored here for both ids.
		if (errCode == 0) {
			if (funId == Common.ModifyUserInfo) {
				Intent data = new Intent();
				data.putExtra("title", title);
				// The text is read again at callback time, so the caller gets whatever
				// content_edit holds when the response arrives, trimmed, together with the title,
				// under result code 69.
				data.putExtra("result", content_edit.getText()
						.toString().trim());
				setResult(69, data);
				finish();
			}
			if(funId == Common.ObtainSMSAuthCode)
			{
				// The countdown starts only after a successful code request, so a failed request
				// leaves the button usable.
				cdt.start();
			}
		}
	}
	/**
	 * Sixty seconds with one tick per second; the button shows whole seconds left, for example
	 * 45000 ms left gives "45". It cannot be clicked until onFinish restores its label.
	 */
	CountDownTimer cdt = new CountDownTimer(60000,1000) {  
		@Override
		public void onTick(long millisUntilFinished) {  
			auth_code_button.setClickable(false);
			auth_code_button.setText(millisUntilFinished / 1000+"");  
		}  
		  
		@Override
		public void onFinish() {  
			auth_code_button.setClickable(true);
			auth_code_button.setText(R.string.perfectl_get_auth_code);  
		}  
	}; 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the ticks from updating the button after the activity is destroyed.
		cdt.cancel();
	}
}
