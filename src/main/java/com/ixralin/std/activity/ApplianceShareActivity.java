/*
 * Lists every sub-appliance of the account's devices and lets the user share, rename or unbind
 * each one. Each onResume starts search, whose SDK result arrives in callback as ObtainDeviceList.
 * callback flattens each device's subDeviceList into devLst and hands it to setListView. Row
 * actions set the shared devSn from the tapped item before calling modifyDevName or unBind. A zero
 * error code for either of those reruns search, so the list reflects the change.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.Device.SmartAppliance;
import com.ixralin.Device.SmartDevice;
import com.ixralin.std.adapter.ApplianceShareAdapter;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ApplianceShareActivity extends LibNewActivity {

	// 头部
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;

	// 头部分割线
	@ViewInject(id = R.id.head_line)
	private View head_line;

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;

	// 头部返回按钮
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;

	// 标题
	@ViewInject(id = R.id.title_text)
	private TextView title_text;

	// 头部右边文本
	@ViewInject(id = R.id.right_text)
	private TextView right_text;

	@ViewInject(id = R.id.hint_text)
	private TextView hint_text;

	@ViewInject(id = R.id.listview)
	private ListView listview;

	/**
	 * Created on the first list load and reused by later loads.
	 */
	private ApplianceShareAdapter adapter;

	private ArrayList<SmartAppliance> devLst;

	/**
	 * Serial of the row being renamed or deleted; it is set in the dialog callbacks right before
	 * the SDK call that reads it.
	 */
	private String devSn;

	/**
	 * Name last passed to modifyDevName and sent in the rename request.
	 */
	private String newDevName;

	@Override
	public int getContentViewId() {
		return R.layout.activity_appliance_share;
	}

	@Override
	protected void initView() {
		initHead();
	}

	private void initHead() {
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.manage_device);
	}

	@Override
	public void addEvent() {

	}

	@Override
	protected void onResume() {
		// Searching on each resume reloads the list whenever the screen comes back to the front.
		super.onResume();
		search();
	}

	private void search() {
		showProgressDialog("正在搜索设备");
		sdk.obtainDeviceList(new ResponseMethod<List<SmartDevice>>() {
			@Override
			public void success(int errCode, List<SmartDevice> devcieList) {
				// Success and failure both post ObtainDeviceList with the SDK error code; failure
				// passes null in place of the list.
				sendMessage(Common.ObtainDeviceList, errCode, (ArrayList<SmartDevice>) devcieList);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.ObtainDeviceList, errCode, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_text:
				this.finish();
				break;

			default:
				break;
		}
	}

	private void setListView() {
		// The first load builds the adapter, and later loads push the new list through
		// adapter.notify. The adapter is reattached and the click listener registered again on
		// every call.
		if (adapter == null) {
			adapter = new ApplianceShareAdapter(this, devLst);
		} else {
			adapter.notify(devLst);
		}
		listview.setAdapter(adapter);

		adapter.setOnDeviceClickListener(new ApplianceShareAdapter.OnDeviceClickListener() {

			@Override
			public void onShareClickListener(int position) {
				SmartAppliance appliance = adapter.getItem(position);
				// Opens ShareDeviceActivity with the tapped appliance passed along.
				goActicity(ShareDeviceActivity.class, appliance);
			}

			@Override
			public void onModifyClickListener(final int position) {
				DialogUtils.inputDialog("请输入设备名称", "", context, new DialogUtils.DialogCallBack<String>() {

					@Override
					public void onPositiveButton(String input) {
						devSn = adapter.getItem(position).devSerial;
						modifyDevName(position, input);

					}
				});

			}

			@Override
			public void onDeleteClickListener(final int position) {
				DialogUtils.confirmDialog("是否删除设备？", context, new DialogUtils.DialogCallBack() {

					@Override
					public void onPositiveButton(Object t) {
						devSn = adapter.getItem(position).devSerial;
						unBind();
					}
				});
			}
		});
	}

	/**
	 * 解绑
	 */
	private void unBind() {
		showProgressDialog("正在删除");
		sdk.unbindDevice(devSn, new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				sendMessage(Common.UnBindDevice, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.UnBindDevice, errCode, null);
			}
		});
	}

	/**
	 * 修改设备名称
	 *
	 * @param position 所修改设备在列表中的位置
	 * @param content  新的设备名称
	 */
	private void modifyDevName(int position, String content) {
		newDevName = content;
		boolean isSame = false;

		// Empty input is rejected with a prompt. The input is not trimmed, so a name made of
		// spaces passes this check.
		if (!"".equals(newDevName)) {
			ArrayList<SmartAppliance> list = adapter.getData();
			// Skips the row being renamed, so keeping its current name is not counted as a
			// duplicate. For example, renaming row 2 to its own decoded name passes, while
			// renaming it to row 0's name fails.
			for (int i = 0; i < list.size(); i++) {
				if (i == position) {
					continue;
				}
				if (StringUtils.decodeDevName(list.get(i).devName).equals(newDevName)) {
					isSame = true;
					break;
				}
			}

			if (isSame) {
				showMsg("修改失败,已有该名称的设备");

			} else {
				showProgressDialog("正在修改设备名称");
				sdk.modifyDeviceName(newDevName, devSn, new ResponseMethod<Object>() {

					@Override
					public void success(int errCode, Object object) {
						sendMessage(Common.ModifyDeviceName, errCode, object);
					}

					@Override
					public void failure(int errCode) {
						sendMessage(Common.ModifyDeviceName, errCode, null);
					}
				});
			}

		} else {
			showMsg(getString(R.string.main_input_dev_name));
		}
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void callback(int funId, int errCode, Object object) {
		// Only zero error codes are handled; other codes leave the list as it was.
		if (errCode == 0) {
			if (funId == Common.ObtainDeviceList) {
				ArrayList<SmartDevice> list = (ArrayList<SmartDevice>) object;
				devLst = new ArrayList<SmartAppliance>();
				// Flattens devices into one row per sub-appliance, in list order; two devices with
				// 2 and 3 sub-appliances give 5 rows.
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).subDeviceList.size(); j++) {
						devLst.add(list.get(i).subDeviceList.get(j));
					}
				}
				setListView();
			}

			// A successful rename or unbind reloads the list from the SDK rather than editing
			// devLst in place.
			if (funId == Common.ModifyDeviceName) { // 修改名称
				search();
			}

			if (funId == Common.UnBindDevice) {
				search();
			}
		}

	}
}
