/*
 * Shows the home screen list of bound appliances and handles everything around it. It asks the SDK
 * for the device list, flattens each device's sub-devices into one list for DeviceAdapter, and
 * reacts to taps, swipe menus and pull-to-refresh. Each SDK request reports through sendMessage
 * with a Common function id, and callback acts on that id and error code: it refreshes the list,
 * relays results as broadcasts, or starts a plugin download. A tapped appliance opens its plugin
 * when DataDefine can launch it; otherwise a download URL is requested and LoadingUtile fetches
 * the APK on a worker thread, reporting through handler until the installer is opened.
 */
package com.ixralin.std.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.Device.SmartAppliance;
import com.ixralin.Device.SmartDevice;
import com.ixralin.std.adapter.DeviceAdapter;
import com.ixralin.std.base.BaseMainActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.DataDefine;
import com.ixralin.std.util.DialogUtils;
import com.ixralin.std.util.DisplayUtil;
import com.ixralin.std.util.LoadingUtile;
import com.ixralin.std.util.StringUtils;
import com.ixralin.std.view.xlistview.XListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 首页
 */
public class MainActivity extends BaseMainActivity implements XListView.IXListViewListener {

    /**
     * Views are bound by the afinal ViewInject annotation, and the ones declared with
     * click="onClick" send their clicks to onClick below.
     */
    @ViewInject(id = R.id.head_layout)
    private RelativeLayout head_layout;

    @ViewInject(id = R.id.title_text)
    private TextView title_text;

    @ViewInject(click = "onClick", id = R.id.left_text)
    private TextView left_text;

    @ViewInject(click = "onClick", id = R.id.right_text)
    private TextView right_text;

    @ViewInject(id = R.id.main_list)
    private XListView listView;

    @ViewInject(click = "onClick", id = R.id.add_device_list_bt)
    private Button add_device_list_bt;

    @ViewInject(click = "onClick", id = R.id.experience_button)
    private Button experience_button;

    @ViewInject(click = "onClick", id = R.id.alert_layout)
    private RelativeLayout alert_layout;

    @ViewInject(click = "onClick", id = R.id.alert_delete_layout)
    private FrameLayout alert_delete_layout;

    @ViewInject(id = R.id.alert_img)
    private ImageView alert_img;

    @ViewInject(id = R.id.alert_text)
    private TextView alert_text;

    @ViewInject(id = R.id.alert_delete_img)
    private ImageView alert_delete_img;

    private ArrayList<SmartAppliance> devLst;// 适配器list
    private DeviceAdapter devAdapter;// 适配器
    private ProgressDialog dialog;// 下载进度框
    /**
     * 更改设备名称
     */
    private String newDevName;
    /**
     * 用来传递改名 或者删除
     */
    private String devSn;
    /**
     * Passed when starting ConfigureActivity; onActivityResult compares the incoming code with it
     * before deciding to reload the list.
     */
    private final int requestCode = 1008;
    /**
     * 下载目标文件
     */
    private File file;
    /**
     * 下载工具类
     */
    private LoadingUtile loadingFile;
    /**
     * Given to LoadingUtile in init so the download code can post progress and completion back to
     * the UI.
     */
    Handler handler;

    /**
     * The handler is built in the constructor with no Looper argument, so it binds to the thread
     * that creates the activity, which is the main thread, and its dialog updates run there.
     */
    public MainActivity() {
        // 更新UI
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message carrying a File replaces the stored file before the switch, so cases
                // 0 and 2 open the newest reported file; messages without one keep the previous
                // value.
                if (msg.obj instanceof File) file = (File) msg.obj;
                switch (msg.what) {
                    case 0:
                        dialog.dismiss();
                        openFile(file);
                        break;
                    case 1:
                        // The percentage comes from LoadingUtile's static counters; for example
                        // 512 of 2048 bytes gives 512 * 100 / 2048 = 25. Multiplying before
                        // dividing keeps integer precision, since dividing first would yield 0 for
                        // any partial download.
                        int loadingRate = LoadingUtile.loading_size * 100
                                / LoadingUtile.fileSize;
                        dialog.setProgress(loadingRate); // 设置进度条
                        break;
                    case 2:
                        dialog.dismiss();
                        openFile(file);
                        break;
                    // Code 3 closes the progress dialog and tells the user the download failed,
                    // without opening anything.
                    case 3:
                        dialog.dismiss();
                        showMsg("下载失败");
                        break;
                    // Any other code only closes the dialog.
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        };
    }

    // 打开APK程序代码
    private void openFile(File file) {
        Log.e("OpenFile", file.getName());
        Intent intent = new Intent();
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void addEvent() {
    }

    /**
     * init must run first: it sets up the list listener, the progress dialog and loadingFile, all
     * of which search results and downloads rely on. The receiver registered here is unregistered
     * in onDestroy.
     */
    @Override
    protected void initView() {
        init();
        registerBoradcastReceiver();
        checkUserInfo();
        search(getString(R.string.seach));
    }

    /**
     * 检测用户信息完整性
     */
    private void checkUserInfo() {
        // Only the values 1 and 3 show the prompt to complete user info; every other value hides
        // it.
        int bit = sdk.checkUserInfoIntact();
        if (1 == bit || 3 == bit) {
            alert_layout.setVisibility(View.VISIBLE);
        } else {
            alert_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 画面初始化
     */
    private void init() {
        // A navigation bar value ending in "png" is treated as an image for the header; anything
        // else is parsed as a color by StringUtils.transfer.
        if (theme.getNavigationbar().endsWith("png")) {
            SkinUtil.changeSkin(this, head_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
        } else {
            head_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
        }

        SkinUtil.changeSkin(this, add_device_list_bt, 1, R.drawable.main_list_add_device, theme.getCommon().getCommonadddevicebutton());

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) add_device_list_bt.getLayoutParams();
        // The theme gives the button height in dp as a string; Integer.parseInt throws
        // NumberFormatException if it is not a whole number.
        lp.height = DisplayUtil.Dip2Px(this, Integer.parseInt(theme.getCommon().getCommonadddeviceheight()));
        add_device_list_bt.setLayoutParams(lp);

        experience_button.setTextColor(StringUtils.transfer(theme.getNavigationbar()));
        // The experience button stays visible only when the theme brand equals "4119".
        if (!"4119".equals(theme.getBrand())) {
            experience_button.setVisibility(View.GONE);
        }

        // Only pull-to-refresh is enabled, which calls onRefresh; load more stays off, and
        // onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // dialog
        dialog = new ProgressDialog(context);
        dialog.setTitle("正在下载插件");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be dismissed by back, so the user leaves a download only through the
        // cancel button.
        dialog.setCancelable(false);
        dialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // loadingFile.close is run on a new thread rather than on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadingFile.close();
                    }
                }).start();
            }
        });
        loadingFile = new LoadingUtile(context, handler);
    }

    @Override
    public boolean loadScope(Bundle savedInstanceState) {
        return true;
    }

    /**
     * 搜索设备
     */
    private void search(String msg) {
        // The message is shown in the progress dialog; onRefresh passes null.
        showProgressDialog(msg);
        sdk.obtainDeviceList(new ResponseMethod<List<SmartDevice>>() {
            @Override
            public void success(int errCode, List<SmartDevice> t) {
                sendMessage(Common.ObtainDeviceList, errCode, (ArrayList<SmartDevice>) t);
            }

            @Override
            public void failure(int errCode) {
                // Failures send a null object, and callback's error branch then keeps an empty
                // adapter attached and stops the refresh animation.
                sendMessage(Common.ObtainDeviceList, errCode, null);
            }
        });
    }

    /**
     * 刷新设备列表
     */
    private void setList() {
        // Reuses the adapter once created and hands it the current devLst, so a reload does not
        // replace the adapter attached to the list.
        if (devLst == null) {
            devLst = new ArrayList<SmartAppliance>();
        }
        if (devAdapter == null) {
            devAdapter = new DeviceAdapter(this, devLst);
            listView.setAdapter(devAdapter);
        } else {
            devAdapter.notify(devLst);
        }
        add_device_list_bt.setVisibility(View.VISIBLE);

        // The click listener is set again on every call, replacing the previous one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while a swipe menu is open only closes that menu and does not open the
                // device.
                if (devAdapter.isOpen()) {
                    devAdapter.closeMenu();
                } else {
                    SmartAppliance smartAppliance = (SmartAppliance) parent.getAdapter().getItem(position);
                    Log.i("xd", smartAppliance.devBrand + "/" + smartAppliance.devType);
                    // toPluginActivity returns false when the plugin cannot be started, and the
                    // plugin APK is then downloaded instead.
                    if (!toPluginActivity(smartAppliance)) {
                        downLoadAPK(smartAppliance);
                    }
                }
            }
        });
        devAdapter.setOnRightMenuListener(new DeviceAdapter.OnRightMenuListener() {
            public void onRightMenuListener(int index, final int position) {
                SmartAppliance dev = devAdapter.getItem(position);
                // The serial is kept in devSn before any dialog opens, because unBind and
                // modifyDevName read it after the user confirms.
                devSn = dev.devSerial;
                switch (index) {
                    case 1:
                        // 修改设备名称

                        try {
                            // Names are kept URL-encoded, so the dialog shows the decoded form and
                            // modifyDevName encodes the new name again before sending it.
                            String devName = URLDecoder.decode(dev.devName, "utf-8");
                            DialogUtils.inputDialog("请输入家电名称", devName, context, new DialogUtils.DialogCallBack<String>() {
                                @Override
                                public void onPositiveButton(String t) {
                                    modifyDevName(position, t);
                                }
                            });
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // unbind
                        DialogUtils.confirmDialog("是否删除家电？", context, new DialogUtils.DialogCallBack() {
                            @Override
                            public void onPositiveButton(Object t) {
                                unBind();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 下载插件
     */
    private void downLoadAPK(String devBrand, String devType) {
        // Same version request as the SmartAppliance overload, but it takes brand and type
        // directly; the experience button calls it with the theme values.
        showProgressDialog("正在获取下载地址");
        HashMap<String, Object> req = new HashMap<String, Object>();
        req.put("sBrandID", devBrand);
        req.put("sDevType", devType);
        req.put("sAppType", 1);
        req.put("sClientType", 1);
        sdk.commonSendUnLogin("/app/version", "getAppVer", "", req, new ResponseMethod<ResponseObject>() {
            @Override
            public void success(int errCode, ResponseObject t) {
                sendMessage(Common.DownLoadAPK, errCode, t);
            }

            @Override
            public void failure(int errCode) {
                sendMessage(Common.DownLoadAPK, errCode, null);
            }
        });
    }

    private void downLoadAPK(SmartAppliance smartAppliance) {
        showProgressDialog("正在获取下载地址");
        HashMap<String, Object> req = new HashMap<String, Object>();
        req.put("sBrandID", smartAppliance.devBrand);
        req.put("sDevType", smartAppliance.devType);
        req.put("sAppType", 1);
        req.put("sClientType", 1);
        sdk.commonSendUnLogin("/app/version", "getAppVer", "", req, new ResponseMethod<ResponseObject>() {
            @Override
            public void success(int errCode, ResponseObject t) {
                sendMessage(Common.DownLoadAPK, errCode, t);
            }

            @Override
            public void failure(int errCode) {
                sendMessage(Common.DownLoadAPK, errCode, null);
            }
        });
    }

    /**
     * 删除家电
     */
    private void unBind() {
        // Unbinds the device whose serial was saved in devSn when its swipe menu was used.
        showProgressDialog("正在删除");
        sdk.unbindDevice(devSn, new ResponseMethod<Object>() {
            @Override
            public void success(int errCode, Object t) {
                sendMessage(Common.UnBindDevice, errCode, t);
            }

            @Override
            public void failure(int errCode) {
                sendMessage(Common.UnBindDevice, errCode, null);
            }
        });
    }

    /**
     * 修改家电名称
     */
    private void modifyDevName(final int position, String t) {
        // Empty names are rejected with a prompt, and names longer than 16 characters are refused.
        // Length is counted before URL encoding, so a four-character Chinese name passes even
        // though its encoded form is much longer.
        newDevName = t;
        boolean isSame = false;
        if ("".equals(newDevName)) {
            showMsg(getString(R.string.main_input_dev_name));
        } else if (newDevName.length() <= 16) {

            ArrayList<SmartAppliance> list = devAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
                // The row being renamed is skipped, so keeping a device's own current name does
                // not count as a duplicate; other rows are compared using their decoded names.
                if (i != position) {
                    if (StringUtils.decodeDevName(list.get(i).devName).equals(newDevName)) {
                        isSame = true;
                        break;
                    }
                }
            }
            if (isSame) {
                showMsg("修改失败,已有该名称的家电");
            } else {
                showProgressDialog("正在修改家电名称");

                try {
                    // If encoding fails, the exception is printed and the raw name is sent.
                    newDevName = URLEncoder.encode(newDevName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                sdk.modifyDeviceName(newDevName, devSn, new ResponseMethod<Object>() {
                    @Override
                    public void success(int errCode, Object t) {
                        sendMessage(Common.ModifyDeviceName, errCode, t);
                    }

                    @Override
                    public void failure(int errCode) {
                        sendMessage(Common.ModifyDeviceName, errCode, null);
                    }
                });
            }
        } else {
            showMsg("家电名称不能大于16个字符");
        }
    }

    /**
     * 跳转插件
     */
    private boolean toPluginActivity(SmartAppliance smartAppliance) {
        // Returns whether DataDefine could open the plugin for this appliance, using the app's own
        // package name.
        return DataDefine.goPluginActivity(this, smartAppliance, packageInfo.packageName);
    }

    /**
     * 体验模式插件
     */
    private boolean toExperienceActivity(String brand, String type) {
        return DataDefine.goExperienceActivity(this, brand, type, packageInfo.packageName);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_text:
                finish();
                break;
            case R.id.right_text:
                try {
                    // The target is a class in com.ixralin.std.activity named by the theme; if it
                    // cannot be found, the exception is printed and no screen opens, but an open
                    // swipe menu is still closed.
                    goActicity(Class.forName("com.ixralin.std.activity." + theme.getActivity().getMore()));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (devAdapter != null && devAdapter.isOpen()) {
                    devAdapter.closeMenu();
                }
                break;
            case R.id.alert_layout:
                goActicity(PerfectInfoActivity.class, "MainActivity");
                break;
            case R.id.alert_delete_layout:
                alert_layout.setVisibility(View.GONE);
                break;
            case R.id.add_device_list_bt:
                // ConfigureActivity receives the device list cached by callback under
                // "SmartDevList", along with requestCode.
                goActicity(ConfigureActivity.class, (ArrayList<SmartAppliance>) aCache.getAsObject("SmartDevList"), requestCode);
                break;
            case R.id.experience_button:
                if (!toExperienceActivity(theme.getBrand(), theme.getType())) {
                    downLoadAPK(theme.getBrand(), theme.getType());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        checkUserInfo();
        search(null);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 from the ConfigureActivity request triggers a reload.
        if (this.requestCode == requestCode && resultCode == 1001) {
            search("刷新家电信息");
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void callback(int funId, int errCode, Object object) {
        // An errCode of 0 selects the success handling; any other value goes to the error branch
        // below.
        if (errCode == 0) {
            if (funId == Common.ObtainDeviceList) {
                // Each device's sub-devices become rows; for example, two devices with 2 and 3
                // sub-devices give 5 rows. A null or empty list leaves devLst empty, and the
                // result is cached for ConfigureActivity before the list is redrawn.
                ArrayList<SmartDevice> list = (ArrayList<SmartDevice>) object;
                devLst = new ArrayList<SmartAppliance>();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < list.get(i).subDeviceList.size(); j++) {
                            devLst.add(list.get(i).subDeviceList.get(j));
                        }
                    }
                }
                aCache.put("SmartDevList", devLst);
                setList();
            }
            // A successful rename or unbind reloads the whole list rather than editing rows
            // locally.
            if (funId == Common.ModifyDeviceName) {
                search("刷新家电信息");
            }
            if (funId == Common.UnBindDevice) {
                search("刷新家电信息");
            }
            // Send, AKeyRepair and PluginAdvice results are forwarded as broadcasts on their own
            // actions, and the error branch does the same with the nonzero code.
            if (funId == Common.Send) {
                sendIntent(Common.ActionRecevierSend, errCode, (ResponseObject) object);
            }
            if (funId == Common.AKeyRepair) {
                sendIntent(Common.ActionRecevierCommonSend, errCode, (ResponseObject) object);
            }
            if (funId == Common.PluginAdvice) {
                sendIntent(Common.ActionRecevierPluginAdvice, errCode, (ResponseObject) object);
            }
            if (funId == Common.QueryWeather) {
                weatherResult(errCode, (ArrayList<HashMap<String, Object>>) object);
            }
            if (funId == Common.DownLoadAPK) {
                ResponseObject ro = (ResponseObject) object;
                // retCode is the service's own result inside a successful reply; only the first
                // parsed entry's downURL is used, and an empty result starts no download.
                if (ro.retCode == 0) {
                    ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
                    sdk.parseCommonResult(ro.retData, lst);
                    if (lst.size() != 0) {
                        Log.i("xd", StringUtils.mapsToString(lst));
                        final String downURL = lst.get(0).get("downURL").toString();
                        // The dialog is shown before the worker thread starts; the thread stores
                        // the downloaded file in file, and handler also records any File it
                        // receives.
                        dialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                file = loadingFile.downLoadFile(downURL);
                            }
                        }).start();
                    }
                }
            }
            // For every function id except the four relayed results above, the list's refresh and
            // load indicators stop and the refresh time is stamped with the current time.
            if (funId != Common.Send
                    && funId != Common.QueryWeather
                    && funId != Common.AKeyRepair
                    && funId != Common.PluginAdvice) {
                listView.stopRefresh();
                listView.stopLoadMore();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                listView.setRefreshTime(df.format(new Date()));
            }
        } else {
            // On a failed list request, an empty adapter is created once so the list still has
            // one, and the refresh stops without updating the refresh time.
            if (funId == Common.ObtainDeviceList) {
                if (devAdapter == null) {
                    devLst = new ArrayList<SmartAppliance>();
                    devAdapter = new DeviceAdapter(MainActivity.this, devLst);
                    listView.setAdapter(devAdapter);
                }
                listView.stopRefresh();
                listView.stopLoadMore();
            }
            if (funId == Common.Send) {
                sendIntent(Common.ActionRecevierSend, errCode, (ResponseObject) object);
            }
            if (funId == Common.QueryWeather) {
                weatherResult(errCode, (ArrayList<HashMap<String, Object>>) object);
            }
            if (funId == Common.AKeyRepair) {
                sendIntent(Common.ActionRecevierCommonSend, errCode, (ResponseObject) object);
            }
            if (funId == Common.PluginAdvice) {
                sendIntent(Common.ActionRecevierPluginAdvice, errCode, (ResponseObject) object);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView.
        unregisterReceiver(mBroadcastReceiver);
    }

}
