/*
 * Adds a device under a name the user chooses. It receives a serial and a list of existing
 * appliances from the launching screen, checks the typed name, and asks the SDK to bind the
 * device. addDevice validates the name and calls bind only when every check passes; bind reads the
 * deviceName field that addDevice has just set. The SDK result comes back through sendMessage as
 * BindDevice, and callback, on error code zero, shows the success image and text, sets result code
 * 1002 and finishes.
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
import com.ixralin.Device.SmartAppliance;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddDeviceActivity extends LibNewActivity {

	// 头部
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	// 头部分割线
	@ViewInject(id = R.id.head_line)
	private View head_line;
	// 头部返回按钮
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	// 标题
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	// 头部右边文本
	@ViewInject(id = R.id.right_text)
	private TextView right_text;

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;

	@ViewInject(id = R.id.input_name_layout)
	private RelativeLayout input_name_layout;

	@ViewInject(id = R.id.input_name_edit)
	private EditText input_name_edit;

	@ViewInject(click = "onClick", id = R.id.input_name_delete_img)
	private ImageView input_name_delete_img;

	@ViewInject(id = R.id.bind_layout)
	private LinearLayout bind_layout;

	@ViewInject(id = R.id.bind_img)
	private ImageView bind_img;

	@ViewInject(id = R.id.bind_text)
	private TextView bind_text;

	@ViewInject(click = "onClick", id = R.id.add_next_bt)
	private Button add_next_bt;

	/**
	 * Existing appliances handed in by the starting screen; they are used only for the
	 * duplicate-name check in addDevice.
	 */
	private ArrayList<SmartAppliance> list;
	/**
	 * Serial handed in by the starting screen and sent with the bind request.
	 */
	private String devSn;
	/**
	 * Set by addDevice and read by bind, so bind must run after it.
	 */
	private String deviceName = "";

	@Override
	public int getContentViewId() {
		return R.layout.activity_add_device;
	}

	@Override
	protected void initView() {
		// Reads the serial and the appliance list handed in by the starting screen before the
		// views are themed; the cast of the list is unchecked.
		devSn = getInActivityStrValue();
		list = (ArrayList<SmartAppliance>) getInActivitySerValue();
		init();

		setView();

	}

	private void init() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.add);

		add_next_bt.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, add_next_bt, 1, R.drawable.default_login_button_bg, theme.getCommon()
				.getCommonbutton());

		SkinUtil.changeSkin(this, input_name_layout, 1, R.drawable.default_login_input_background, theme
				.getCommon().getCommoninputframebg());

	}

	private void setView() {
		// Places the caret after any text already in the name field.
		input_name_edit.setSelection(input_name_edit.getText().length());
	}

	@Override
	public void addEvent() {
		input_name_edit.addTextChangedListener(new EditChangedListener(input_name_edit, input_name_delete_img));
		// The name field is paired with its clear icon in both listeners; a tap on that icon
		// empties the field in onClick.
		input_name_edit.setOnFocusChangeListener(new EditFocusChangeListener(input_name_edit, input_name_delete_img));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.input_name_delete_img:
				input_name_edit.setText("");
				break;
			case R.id.add_next_bt:
				addDevice();
				break;

			case R.id.left_text:
				finish();
				break;
		}
	}

	private void addDevice() {
		deviceName = input_name_edit.getText().toString().trim();
		boolean isSame = false;

		// Checks run in order: empty name, then length, then duplicate. Length counts UTF-16
		// chars, so a 16-character Chinese name passes, while 17 characters of any kind fail.
		if (!deviceName.equals("")) {
			if (deviceName.length() <= 16) {
				for (SmartAppliance dev : list) {
					// Exact, case-sensitive match against the names in list, decoded as a rename
					// stores them; list must be non-null here or the loop throws.
					if (StringUtils.decodeDevName(dev.devName).equals(deviceName)) {
						isSame = true;
						break;
					}
				}

				if (isSame) {
					showMsg("添加失败,已有该名称的家电");
				} else {
					bind();
				}
			} else {
				showMsg("家电名称不能大于16个字符");
			}
		} else {
			showMsg("添加失败,名称不能为空");
		}

	}

	/**
	 * 绑定
	 */
	private void bind() {
		// Clears the previous bind image and text before a new attempt.
		bind_img.setImageBitmap(null);
		bind_text.setText("");
		showProgressDialog("正在绑定家电");
		// Success and failure both post BindDevice with the SDK error code, so callback decides the
		// outcome only from errCode.
		sdk.bindDevice(deviceName, devSn, "12345678", new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				sendMessage(Common.BindDevice, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.BindDevice, errCode, null);
			}
		});
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Nonzero codes fall through with no handling here, so the screen stays open for another
		// try.
		if (errCode == 0) {
			switch (funId) {
				case Common.BindDevice:
					bind_img.setImageResource(R.drawable.add_bind_success);
					bind_text.setText("绑定成功");
					// Result code 1002 is what the launching screen receives when a bind succeeds.
					setResult(1002);
					AddDeviceActivity.this.finish();
					break;

				default:
					break;
			}
		}
	}
}
