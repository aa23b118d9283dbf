/*
 * Shows which users a device is shared with and lets the user add a share by user name or delete
 * one from the list. initView takes the device from the value passed in by the launching screen,
 * and each onResume fetches its share list again through sdk.obtainMineShare. Every SDK reply for
 * a fetch, add or delete is posted with sendMessage under a Common id. callback acts only on
 * errCode 0: a fetched list rebuilds the ListView, and a successful add or delete starts a new
 * fetch. The list and adapter fields are replaced or refreshed on each successful fetch.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.Device.SmartAppliance;
import com.ixralin.std.adapter.ShareDeviceAdapter;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.entity.UserShare;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShareDeviceActivity extends LibNewActivity {
	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout; // 标题布局
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout; // 头部布局
	@ViewInject(id = R.id.title_text)
	private TextView title_text; // 标题
	@ViewInject(id = R.id.right_text)
	private TextView right_text; // 右边文本
	@ViewInject(id = R.id.head_line)
	private View head_line; // 头部横线
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text; // 左边文本
	@ViewInject(id = R.id.hint_text)
	private TextView hint_text; // 提示1
	@ViewInject(id = R.id.username_edit)
	private EditText username_edit; // 共享用户输入框
	@ViewInject(click = "onClick", id = R.id.confirm_button)
	private Button confirm_button; // 确认按钮
	@ViewInject(id = R.id.hint_text2)
	private TextView hint_text2; // 提示2
	@ViewInject(id = R.id.line1)
	private View line1; // 横线1
	@ViewInject(id = R.id.line2)
	private View line2; // 横线2
	@ViewInject(id = R.id.line3)
	private View line3; // 横线3
	@ViewInject(id = R.id.line4)
	private View line4; // 横线4
	@ViewInject(id = R.id.line5)
	private View line5; // 横线5
	@ViewInject(id = R.id.listview)
	private ListView listview;
	/**
	 * Device whose shares are shown; its devParent and devSerial identify it in the fetch and add
	 * calls.
	 */
	private SmartAppliance appliance;
	private ShareDeviceAdapter adapter;
	/**
	 * Null until the first successful fetch, then replaced by a new ArrayList on every fetch.
	 */
	private ArrayList<UserShare> list;
	@Override
	public int getContentViewId() {
		return R.layout.activity_share_device;
	}

	@Override
	protected void initView() {
		// The cast requires the launching screen to pass a SmartAppliance.
		appliance = (SmartAppliance) getInActivitySerValue();
		init();
	}
	private void init(){
		// A navigation bar value ending in "png" is applied as an image; any other value is parsed
		// as a colour by StringUtils.transfer.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		}
		title_text.setText(R.string.share_device);
		
		confirm_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));
		SkinUtil.changeSkin(this, confirm_button, 1, R.drawable.default_login_button_bg, theme.getCommon().getCommonbutton());
	}
	@Override
	public void addEvent() {

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume keeps the list current when the user returns to this screen.
		obtainMineShare();
	}
	private void obtainMineShare(){
		showProgressDialog("正在获取我的共享列表...");
		sdk.obtainMineShare(appliance.devParent, appliance.devSerial, new ResponseMethod<List<HashMap<String, Object>>>() {
			@Override
			public void success(int errCode,
					List<HashMap<String, Object>> object) {
				// Each reply map must hold destUser, shareType and sid; a missing key makes
				// toString throw a NullPointerException.
				list = new ArrayList<UserShare>();
				for(HashMap<String, Object> map:object){
					UserShare user = new UserShare();
					user.setDestUser(map.get("destUser").toString());
					user.setShareType(map.get("shareType").toString());
					user.setSid(map.get("sid").toString());
					list.add(user);
				}
				sendMessage(Common.ObtainMineShare, errCode,list );
			}
			
			@Override
			public void failure(int errCode) {
				sendMessage(Common.ObtainMineShare, errCode,null );
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			this.finish();
			break;
		case R.id.confirm_button://确定
			// Trimming makes input of only spaces count as empty.
			addShare(username_edit.getText().toString().trim());
			break;
		}
	}
	
	//添加共享
	private void addShare(String userName) {  
		
		if(userName==null||"".equals(userName)){
			showMsg(getString(R.string.the_user_name_cannot_be_empty));
			return;
		}
		
		// 列表尚未加载时没有可比较的已共享用户
		if(adapter!=null){
			// Matching is exact and case-sensitive, so "Bob" is not treated as a repeat of "bob".
			for(UserShare user: adapter.getData()){
				if(userName.equals(user.getDestUser())){
					showMsg(getString(R.string.share_to_user_repeat));
					return;
				}
			}
		}
		
		showProgressDialog("正在添加共享...");
		
		sdk.addShare(userName, appliance.devParent, appliance.devSerial, 1, "", "", new ResponseMethod<Object>() {
			
			@Override
			public void success(int errCode, Object object) {
				// The result arrives under Common.AddShare; on errCode 0, callback clears the
				// input and fetches again.
				sendMessage(Common.AddShare, errCode,object );
			}
			
			@Override
			public void failure(int errCode) {
				sendMessage(Common.AddShare, errCode,null );
			}
		});
	}
	
	private void setListView(){
		// The first fetch creates the adapter; later fetches hand it the new list, so the repeat
		// check in addShare sees the latest shares.
		if(adapter==null){
			adapter = new ShareDeviceAdapter(this, list);
		}else{
			adapter.notify(list);
		}
		listview.setAdapter(adapter);
		adapter.setOnDeviceClickListener(new ShareDeviceAdapter.OnDeviceClickListener() {
			@Override
			public void onDeleteClickListener(final int position) {
				DialogUtils.confirmDialog("是否删除共享？", context, new DialogUtils.DialogCallBack() {
					@Override
					public void onPositiveButton(Object t) {
						// The position is resolved when the user confirms, not when the dialog
						// opens.
						delShare(adapter.getItem(position));
					}
				});
			}
		});
	}
	private void delShare(UserShare user){
		showProgressDialog("正在删除共享...");
		// The share is removed by its sid, so two shares to the same user are still told apart.
		sdk.delShare(user.getSid(),  new ResponseMethod<Object>() {        // 删除共享  
			
			@Override
			public void success(int errCode, Object object) {
				sendMessage(Common.DelShare, errCode,object );
			}
			
			@Override
			public void failure(int errCode) {
				sendMessage(Common.DelShare, errCode,null );
			}
		});
	}
	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}
	@Override
	public void callback(int funId, int errCode, Object object) {
		// Replies with a non-zero errCode cause no change here.
		if(errCode==0){
			if(funId==Common.ObtainMineShare){
				// The payload is the ArrayList built in obtainMineShare.
				list =(ArrayList<UserShare>) object;
				setListView();
			}
			if(funId==Common.DelShare){
				obtainMineShare();
			}
			if(funId==Common.AddShare){//添加共享成功
				username_edit.setText("");
				obtainMineShare();
			}
		}
	}
}
