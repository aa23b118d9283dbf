/*
 * Collects up to 150 characters of feedback text and an optional mobile number, asks for
 * confirmation, then submits them through the SDK. A text watcher keeps a live count of the
 * characters left and cuts longer input back to the limit. confirm checks the input and builds the
 * request map. The dialog's positive button sends it, and callback closes the screen once
 * SubmitAdvice returns errCode 0.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.CheckTools;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.StringUtils;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能描述：意见反馈
 */
public class FeedbackActivity extends LibNewActivity {

	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.content_layout)
	private RelativeLayout content_layout;
	@ViewInject(id = R.id.feedback_layout)
	private LinearLayout feedback_layout;
	@ViewInject(id = R.id.feedback_text)
	private TextView feedback_text;
	@ViewInject(id = R.id.feedback_edit)
	private EditText feedback_edit;
	@ViewInject(id = R.id.alert_text)
	private TextView alert_text;
	@ViewInject(id = R.id.contact_layout)
	private LinearLayout contact_layout;
	@ViewInject(id = R.id.contact_text)
	private TextView contact_text;
	@ViewInject(id = R.id.contact_edit)
	private EditText contact_edit;
	@ViewInject(click = "onClick", id = R.id.sub_button)
	private Button sub_button;

	/**
	 * Character limit for feedback_edit, used by both the counter text and the truncation.
	 */
	private int maxLen = 150;

	@Override
	public int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}
		title_text.setText(R.string.feedback);
		sub_button.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, sub_button, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
						.getCommonbutton());
		// The counter starts at the full limit before any text change.
		alert_text.setText("还可以输入"+maxLen+"个字");
	}

	@Override
	public void addEvent() {
		//设置可输入最大字数，并实时更新剩余字数
		feedback_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length is read from the edit itself rather than from s, so the same path works
				// when setText below re-enters this method.
				Editable editable = feedback_edit.getText();
				int len = editable.length();
				alert_text.setText("还可以输入"+(maxLen-len)+"个字");

				// Over-limit text, such as a 160-character paste, is cut to its first 150
				// characters, and the caret stays where it was, clamped to the new end. setText
				// calls this watcher again with length 150, which fails the check, so the
				// recursion stops after one level and the counter shows 0.
				if (len > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					feedback_edit.setText(newStr);
					editable = feedback_edit.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					alert_text.setText("还可以输入"+(maxLen-maxLen)+"个字");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}


	/**
	 * 确认
	 */
	private void confirm(){
		String content = feedback_edit.getText().toString().trim();
		String mobile = contact_edit.getText().toString().trim();
		// Blank feedback after trimming is refused with a message, and nothing is sent.
		if (content.equals("")) {
			showMsg("请填写反馈内容");
		}else {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("content", content);
			// The map holds the request fields: the text, a type of 0, and the name from
			// getUserName.
			map.put("type", 0);
			map.put("userName", getUserName());
			// A contact number is optional; when one is given, it must pass isMobileNO or the
			// submit stops; otherwise it is added as linkCont.
			if (!mobile.equals("")) {
				if (!CheckTools.isMobileNO(mobile)) {
					showMsg("手机号码不正确");
					return;
				}
				map.put("linkCont", mobile);
			}
			// Nothing is sent until the user confirms. The result returns as SubmitAdvice.
			DialogUtils.confirmDialog("是否确认提交建议信息？", this, new DialogUtils.DialogCallBack() {
				@Override
				public void onPositiveButton(Object t) {
					showProgressDialog("正在提交反馈信息");
					sdk.submitAdvise(map, new ResponseMethod<ResponseObject>() {
						@Override
						public void success(int errCode, ResponseObject object) {
							sendMessage(Common.SubmitAdvice, errCode, object);
						}
						@Override
						public void failure(int errCode) {
							sendMessage(Common.SubmitAdvice, errCode, null);
						}
					});
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sub_button:
				confirm();
				break;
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

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Only a successful SubmitAdvice reply is handled here: it shows a message and closes the
		// screen; other codes leave the form open.
		if (errCode == 0 && funId == Common.SubmitAdvice) {
			showMsg("提交成功");
			finish();
		}
	}
}
