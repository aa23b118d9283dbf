/*
 * Runs the one-key network setup screen: it reads the phone's current Wi-Fi name, takes that
 * network's password, and hands both to the SDK to push onto a device. A start calls link_start,
 * then begins a 91-second countdown and a device scan, and it ends when a scanned device reports
 * smart_cfg of 1 or when the timer runs out. Stopping chains scan_stop and then link_stop. SDK
 * results are posted with sendMessage and acted on in callback, with isaAkeyConfiguration as the
 * shared flag for whether a run is live. On success the network and password are cached under
 * "wifis" and the device's serial is passed on to AddDeviceActivity.
 */
package com.ixralin.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseDevice;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.Device.SmartAppliance;
import com.ixralin.Device.SmartDevice;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.entity.Wifi;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.NetworkUtils;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class ConfigureActivity extends LibNewActivity {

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
	@ViewInject(click = "onClick", id = R.id.input_code_bt)
	private Button input_code_bt;
	@ViewInject(click = "onClick", id = R.id.add_next_bt)
	private Button add_next_bt;
	@ViewInject(id = R.id.network_name_text)
	private TextView network_name_text;
	@ViewInject(id = R.id.input_password_edit)
	private EditText input_password_edit;
	@ViewInject(id = R.id.visible_input_password_img)
	private ImageView visible_input_password_img;
	@ViewInject(click = "onClick", id = R.id.visible_password_layout)
	private RelativeLayout visible_password_layout;
	@ViewInject(id = R.id.input_password_layout)
	private RelativeLayout input_password_layout;
	@ViewInject(id = R.id.akey_configuration_text)
	private TextView akey_configuration_text;
	@ViewInject(id = R.id.input_code_edit)
	private EditText input_code_edit;
	@ViewInject(click = "onClick", id = R.id.input_code_delete_img)
	private ImageView input_code_delete_img;
	@ViewInject(click = "onClick", id = R.id.input_password_delete_img)
	private ImageView input_password_delete_img;
	@ViewInject(id = R.id.input_code_layout)
	private RelativeLayout input_code_layout;
	@ViewInject(id = R.id.akeing_configuration_layout)
	private LinearLayout akeing_configuration_layout;
	@ViewInject(id = R.id.akeing_configuration_text)
	private TextView akeing_configuration_text;
	@ViewInject(id = R.id.akeing_configuration_pro)
	private ProgressBar akeing_configuration_pro;
	@ViewInject(id = R.id.akey_configuration_img)
	private ImageView akey_configuration_img;
	@ViewInject(id = R.id.akey_configuration_layout)
	private LinearLayout akey_configuration_layout;

	/**
	 * Appliance list received from the launching screen; it is not read here but is passed on to
	 * AddDeviceActivity on success.
	 */
	private ArrayList<SmartAppliance> list;
	/**
	 * Cached networks with their saved passwords, loaded in onResume; a missing cache entry is
	 * replaced by an empty list, which the success path relies on when it loops over it.
	 */
	private ArrayList<Wifi> wifis;
	/**
	 * Current network name with surrounding quotes removed, refreshed by showSsid on each resume
	 * and sent to link_start.
	 */
	private String ssid;
	/**
	 * Password captured when a run starts, so edits made during the run do not change what is
	 * cached on success.
	 */
	private String password;
	/**
	 * Request code used for the scanner screen and handed to goActicity on success;
	 * onActivityResult only reacts to results carrying it.
	 */
	private int requestCode = 108;
	/**
	 * True while a configuration run is live; it decides whether the main button starts or
	 * cancels, and gates the success step in callback.
	 */
	private boolean isaAkeyConfiguration = false;
	private boolean isWifiPassword = false;
	private SmartDevice smartDevice;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_configure;
	}
	@Override
	protected void initView() {
		getData();
		init();
		setView();
	}
	

	private void getData(){
		// The result may be null; nothing in this class dereferences it.
		list = (ArrayList<SmartAppliance>) getInActivitySerValue();
	}

	private void init() {
		// A navigation bar value ending in png is applied as an image skin, with default_logo
		// passed as the default drawable; any other value is parsed as a colour.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo,
					theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme
					.getNavigationbar()));
		}
		title_text.setText(R.string.add);
		add_next_bt.setTextColor(StringUtils.transfer(theme.getCommon()
				.getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, add_next_bt, 1,
				R.drawable.default_login_button_bg, theme.getCommon()
						.getCommonbutton());
		SkinUtil.changeSkin(this, visible_input_password_img, 1,
				R.drawable.register_password_eyes_normal, theme.getCommon()
						.getCommonpasswordeyesnormal());
		SkinUtil.changeSkin(this, input_password_layout, 1,
				R.drawable.default_login_input_background, theme.getCommon()
						.getCommoninputframebg());
	}

	private void setView(){
		// Places the caret after any existing text in both fields.
		input_code_edit.setSelection(input_code_edit.getText().length());
		input_password_edit.setSelection(input_password_edit.getText().length());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The network can change while the screen is in the background, so the name and the
		// button's enabled state are rebuilt on each resume.
		network_name_text.setText(showSsid());
		wifis = (ArrayList<Wifi>) aCache.getAsObject("wifis");
		if (wifis != null) {
			for (Wifi wifi : wifis) {
				// The first cached entry whose name matches the trimmed SSID pre-fills the
				// password field; with no match the field keeps what the user typed.
				if (ssid != null && wifi.getSsid().equals(ssid.trim())) {
					isWifiPassword = true;
					input_password_edit.setText(wifi.getPassword());
					break;
				}
			}
			if (isWifiPassword) {
				isWifiPassword = false;
			}
		}else {
			wifis = new ArrayList<Wifi>();
		}
	}
	
	private String showSsid(){
		ssid = NetworkUtils.getSSID(this);
		String show;
		if (ssid != null) {
			// Null, empty, or placeholder names containing Unknown or 0x count as no connection:
			// the button is disabled and dimmed to alpha 128 of 255.
			if (ssid.equals("")|| ssid.contains("Unknown") 
					|| ssid.contains("unknown")
					|| ssid.contains("0x") || ssid.contains("0X")) {
				add_next_bt.setEnabled(false);
				add_next_bt.getBackground().setAlpha(128);
				show = getString(R.string.no_current_network_connection);
			} else {
				// Quoted names are unwrapped by dropping the first and last character, e.g. "Home"
				// in quotes becomes Home; the empty case was handled above, so substring(0, 1)
				// always has a character to read.
				if ("\"".equals(ssid.substring(0, 1))) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				add_next_bt.setEnabled(true);
				add_next_bt.getBackground().setAlpha(255);
				show = getString(R.string.add_network) + ssid;
			}
		} else {
			add_next_bt.setEnabled(false);
			add_next_bt.getBackground().setAlpha(128);
			show = getString(R.string.no_current_network_connection);
		}
		return show;
	}

	@Override
	public void addEvent() {
		// Each edit is paired with its own delete icon, for both text changes and focus changes.
		input_code_edit.addTextChangedListener(new EditChangedListener(
				input_code_edit, input_code_delete_img));
		input_password_edit.addTextChangedListener(new EditChangedListener(
				input_password_edit, input_password_delete_img));
		input_code_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				input_code_edit, input_code_delete_img));
		input_password_edit.setOnFocusChangeListener(new EditFocusChangeListener(
				input_password_edit, input_password_delete_img));
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.add_next_bt:
				akeyConfiguration();
				break;
			case R.id.left_text:
				finish();
				break;
			case R.id.input_code_bt:
				// The scanner is started for a result; a returned code lands in input_code_edit
				// via onActivityResult.
				intent = new Intent(this,CaptureActivity.class);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.input_code_delete_img:
				input_code_edit.setText("");
				break;
			case R.id.visible_password_layout:
				// Text password is treated as the hidden state; any other value switches back to
				// it. The cursor is then moved to the end because changing the input type resets
				// it.
				if (input_password_edit.getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					input_password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					SkinUtil.changeSkin(this, visible_input_password_img, 1,
							R.drawable.register_password_eyes_checked, theme
									.getCommon()
									.getCommonpasswordeyeschecked());
				}else {
					input_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					SkinUtil.changeSkin(this, visible_input_password_img, 1,
							R.drawable.register_password_eyes_normal, theme
									.getCommon()
									.getCommonpasswordeyesnormal());
				}
				input_password_edit.setSelection(input_password_edit.getText().length());
				break;
			case R.id.input_password_delete_img:
				input_password_edit.setText("");
				break;
			default:
				break;
		}
	}
	
	private void akeyConfiguration(){
		// The password is read only when starting, before the flag flips below.
		if (!isaAkeyConfiguration) {
			password = input_password_edit.getText().toString().trim();
		}
		hideSoftInput();
		// Any previous success or failure image and text are cleared before either branch.
		akey_configuration_img.setImageBitmap(null);
		akey_configuration_text.setText("");
		if (!isaAkeyConfiguration) {
			isaAkeyConfiguration = true;
			akeing_configuration_layout.setVisibility(View.VISIBLE);
			akeyConfigurationStart();
		} else {
			// Cancel path: the flag drops first, the button text is reset from the countdown, and
			// the stop chain runs.
			isaAkeyConfiguration = false;
			add_next_bt.setText(R.string.add_aky_config);
			akeing_configuration_layout.setVisibility(View.GONE);
			akeyConfigurationStop();
		}

	}
	
	/**
	 * Step 1: link_start. Its result comes back as LinkStart, and only a zero errCode starts the
	 * timer and the scan.
	 */
	public void akeyConfigurationStart() {
		showProgressDialog(null);
		// ssid and password come from showSsid and akeyConfiguration; success and failure both go
		// to callback under LinkStart, failure with a null object.
		sdk.link_start(ssid, password, "", 5, new ResponseMethod<Object>() {

			@Override
			public void success(int errCode, Object object) {
				sendMessage(Common.LinkStart, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.LinkStart, errCode, null);
			}
		});
	}

	public void akeyConfigurationStop() {
		// Cancelling the timer keeps onFinish from later reporting a failure for a run that
		// already ended.
		cdt.cancel();
		stopScan();
	}

	// 启动扫描服务
	public void startscan() {
		showProgressDialog(null);
		// Step 2: scanning. A device reporting "smart_cfg" equal to "1" posts OnScanning, which ends
		// the run as a success.
		sdk.scan_start("65535", "255", new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				Log.i(TAG, "scan_start success [" + errCode + "]");
			}

			@Override
			public void failure(int errCode) {
				Log.i(TAG, "scan_start failure [" + errCode + "]");
			}
		}, new ResponseDevice() {
			@Override
			public void onScanning(SmartDevice device) {
				// Each scanned device overwrites this field, so the success message carries the
				// device that reported it; the success step reads devSerial from that one.
				smartDevice = device;
				if (smartDevice != null) {
					Object config = smartDevice.devOthersParams.get("smart_cfg");
					if (config != null) {
						Log.i("xd", config.toString());
						if ("1".equals(config.toString())) {
							sendMessage(Common.OnScanning, 0, device);
						}
					}
				}
			}
		});
	}

	// 停止扫描服务
	public void stopScan() {
		// Stopping is chained: scan_stop reports ScanStop, and a zero errCode then calls
		// link_stop.
		showProgressDialog(null);
		// 停止扫描时发起停止配置
		sdk.scan_stop(new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				sendMessage(Common.ScanStop, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.ScanStop, errCode, null);
			}
		});
	}

	/**
	 * Last link of the stop chain; its result is only logged and no message is posted.
	 */
	private void linkstop() {
		showProgressDialog(null);
		// 停止扫描时发起停止配置
		sdk.link_stop(new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				Log.i(TAG, "linkStop success [" + errCode + "]");

			}
			@Override
			public void failure(int errCode) {
				Log.i(TAG, "linkStop failure [" + errCode + "]");
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden from the focused view's window only when the input method reports
		// itself active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for requestCode are handled. Code 1002 makes this screen return 1001 to its
		// own caller and close; code 100 with data fills the device code field from the result
		// extra.
		if (ConfigureActivity.this.requestCode == requestCode) {
			if (resultCode == 1002) {
				setResult(1001);
				finish();
			}
			if (resultCode == 100 && data !=null) {
				input_code_edit.setText(data.getStringExtra("result"));
			}
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void callback(int funId, int errCode, Object object) {
		// A failed link_start starts neither the timer nor the scan, and ends the run.
		if (funId == Common.LinkStart && errCode != 0) {
			isaAkeyConfiguration = false;
			akeing_configuration_layout.setVisibility(View.GONE);
		}
		// Every step below needs errCode 0: LinkStart starts the countdown and the scan, and
		// ScanStop continues to link_stop.
		if (errCode==0) {
			if (funId==Common.LinkStart) {
				cdt.start();
				startscan();
			}
			if (funId==Common.ScanStop) {
				linkstop();
			}
			// Only the first success of a running run moves on; later reports are ignored.
			if (funId == Common.OnScanning && isaAkeyConfiguration) {
				akeyConfigurationStop();
				isaAkeyConfiguration = false;
				akeing_configuration_layout.setVisibility(View.GONE);
				akey_configuration_img.setImageResource(R.drawable.add_bind_success);
				akey_configuration_text.setText("配置成功");
				add_next_bt.setText(R.string.add_aky_config);
				// The SSID and password are cached; an existing entry gets the new password.
				boolean is = false;
				// Trimming here matches the lookup in onResume, so the same network is found again
				// next time.
				for (Wifi wifi : wifis) {
					if (wifi.getSsid().equals(ssid.trim())) {
						is = true;
						wifi.setPassword(password.trim());
						aCache.put("wifis", wifis);
						break;
					}
				}
				if (!is) {
					Wifi wifi = new Wifi();
					wifi.setSsid(ssid.trim());
					wifi.setPassword(password.trim());
					wifis.add(wifi);
					aCache.put("wifis", wifis);
				}
				// The scanned device's serial, the incoming appliance list and requestCode go to
				// the next screen.
				goActicity(AddDeviceActivity.class, ((SmartDevice) object).devSerial,list,requestCode);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A run still going when the screen closes is stopped with it.
		if (isaAkeyConfiguration) {
			akeyConfigurationStop();
		}
	}

	/**
	 * Runs for 91 seconds and ticks once a second; integer division shows whole seconds left, e.g.
	 * 45,700 ms remaining shows 45.
	 */
	CountDownTimer cdt = new CountDownTimer(91 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			add_next_bt.setText("点击取消 " + millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			// Timing out counts as a failure: the run is stopped and reset, and the failure image
			// and text replace the progress layout.
			akeyConfigurationStop();
			isaAkeyConfiguration = false;
			akeing_configuration_layout.setVisibility(View.GONE);
			// 显示配置未成功的布局
			akey_configuration_img.setImageResource(R.drawable.add_bind_failed);
			akey_configuration_text.setText("配置失败");
			add_next_bt.setText(R.string.add_aky_config);
		}
	};
	
}
