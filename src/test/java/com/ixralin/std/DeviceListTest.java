/*
 * Checks MainActivity's device list after an appliance has been bound through the SDK: the row
 * name, pull-to-refresh, rename and delete from the row menu, plug-in download, and the broadcast
 * bridge plug-ins talk through. The @Before method runs the SDK's link, scan and bind in that
 * order, taking the serial from the scan callback. It then builds MainActivity and takes the
 * DeviceAdapter out of the list's HeaderViewListAdapter. The ok callback fails the test on any SDK
 * failure. Row views are built afresh from the adapter on each read, so every helper sees the
 * state after the last action.
 */
package com.ixralin.std;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.ixralin.std.TestSupport.*;

import android.app.AlertDialog;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.ixralin.DeLanSDK.*;
import com.ixralin.Device.*;
import com.ixralin.std.activity.MainActivity;
import com.ixralin.std.adapter.DeviceAdapter;
import com.ixralin.std.fyj.smartcontrol.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Device list, plug-ins, download, plug-in bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Throwing on failure stops the test at the broken step instead of letting it go on with
	 * serial left null.
	 */
	private final ResponseMethod<Object> ok = new ResponseMethod<Object>() {
		public void success(int errCode, Object o) {}
		public void failure(int errCode) {
			throw new AssertionError(errCode);
		}
	};
	private String serial;
	private MainActivity main;
	private ListView list;
	private DeviceAdapter adapter;

	@Before
	public void bindAndOpenList() {
		signIn("zhang", "abc123");
		// The scan callback fills sn[0] and bindDevice reads it on the next line, so the scan must
		// report before scan_start returns.
		String[] sn = new String[1];
		sdk().link_start("home", "12345678", "", 60, ok);
		sdk().scan_start("", "", ok, new ResponseDevice() {
			public void onScanning(SmartDevice device) {
				sn[0] = device.devSerial;
			}
		});
		sdk().bindDevice("热水器", serial = sn[0], "12345678", ok);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		list = (ListView) main.findViewById(R.id.main_list);
		// The list wraps its adapter to add header rows, so the DeviceAdapter is taken from inside
		// the wrapper.
		adapter = (DeviceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void listShowsBoundAppliancesAndPullRefreshes() throws Exception {
		assertEquals("热水器", name());
		sdk().modifyDeviceName(URLEncoder.encode("浴室 热水器", "utf-8"), serial, ok);
		// Actions 0, 2 and 1 are DOWN, MOVE and UP, at x 10 and y 0, 500 and 1000.
		for (int action = 0; action < 3; action++) // a pull down
			list.onTouchEvent(MotionEvent.obtain(0, 0, new int[] { 0, 2, 1 }[action], 10, action * 500, 0));
		idle();
		assertEquals("浴室 热水器", name());
		// Position 0 of the wrapping adapter is the pull header, whose time label the refresh has
		// filled.
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		assertTrue(((TextView) header.findViewById(R.id.xlistview_header_time)).getText().toString().startsWith("最后更新："));
	}

	@Test
	public void renameChecksThenDeleteThroughRowMenu() throws Exception {
		// A 17-character name is refused with a toast.
		rename("x".repeat(17));
		assertEquals("家电名称不能大于16个字符", toast());
		SmartAppliance other = new SmartAppliance();
		// The extra appliance is stored URL-encoded, like names in the list, and added straight to
		// the adapter's data, so no second binding is needed.
		other.devName = URLEncoder.encode("客厅空调", "utf-8");
		adapter.getData().add(other);
		rename("客厅空调");
		assertEquals("修改失败,已有该名称的家电", toast());
		rename("书房空调");
		assertEquals("书房空调", name());
		// The delete entry of the same row menu opens a dialog; accepting it empties the adapter.
		confirm(menu(R.id.device_item_delete));
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void missingPluginIsDownloadedForInstall() throws Exception {
		byte[] apk = new byte[50000];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		try {
			System.setProperty("sdk.download.base", "http://127.0.0.1:1"); // nobody there
			// List position 1 is the appliance that adapter position 0 shows, past the one header
			// row.
			list.performItemClick(null, 1, 0);
			// The download does not finish within one idle, so await polls until a toast appears.
			await(() -> toast() != null);
			assertEquals("下载失败", toast());
			// The sdk.download.base property points the download at the local HttpServer, which
			// answers any path with 50000 zero bytes.
			System.setProperty("sdk.download.base", "http://127.0.0.1:" + server.getAddress().getPort());
			list.performItemClick(null, 1, 0);
			await(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file behind the install intent is as long as the served body, so the whole
			// download was written.
			assertEquals(apk.length, new File(install.getData().getPath()).length());
		} finally {
			server.stop(0);
			System.clearProperty("sdk.download.base");
		}
	}

	@Test
	public void installedPluginGetsCheckCodeAndBridgeAnswers() throws Exception {
		// The plug-in package is the app's package plus .plugin4119_1; giving it a launcher
		// activity makes it look installed.
		ComponentName plugin = new ComponentName(main.getPackageName() + ".plugin4119_1", "p.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		pm.addActivityIfNotPresent(plugin);
		pm.addIntentFilterForActivity(plugin, launcher);
		// The experience button's start is taken here, so the next read sees the plug-in start.
		main.findViewById(R.id.experience_button).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("experience", false));
		list.performItemClick(null, 1, 0);
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(plugin, start.getComponent());
		// The code and the object extra from the start intent are what each bridge request must
		// carry back.
		String code = start.getStringExtra("checkCode"), object = start.getStringExtra("object");
		assertTrue(object.contains(serial));
		ArrayList<HashMap<String, Object>> advice = new ArrayList<>();
		advice.add(new HashMap<>(Map.of("content", "很好用")));
		send(plugin("send", code).putExtra("object", object).putExtra("data", new byte[] { 1, 2 }));
		send(plugin("weather", code).putExtra("city", "杭州"));
		send(plugin("common.send", code).putExtra("uri", "/dev").putExtra("funcName", "repair").putExtra("aKeyRepair", advice));
		send(plugin("plugin.advice", code).putExtra("advice", advice));
		// This last request carries a wrong code; it gets no answer and a toast is shown instead.
		send(plugin("weather", "wrong").putExtra("city", "杭州"));
		List<Intent> answers = shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> i.getAction().contains(".receiver.")).collect(Collectors.toList());
		// Five requests were sent and four answers came back, one for each request with the right
		// code.
		assertEquals(4, answers.size());
		for (Intent answer : answers) // only the plug-in that holds the code hears it
			assertEquals(code + 0 + plugin.getPackageName(),
					answer.getStringExtra("checkCode") + answer.getIntExtra("errCode", -1) + answer.getPackage());
		// The bytes 1 and 2 come back as the hex text 0102.
		assertEquals("0102", answers.get(0).getStringExtra("retData"));
		assertEquals("验证失败", toast());
	}

	private static Intent plugin(String action, String code) {
		// Every bridge request is a broadcast whose action starts with com.broadcast.action.
		return new Intent("com.broadcast.action." + action).putExtra("checkCode", code);
	}

	private static void send(Intent intent) {
		app().sendBroadcast(intent);
		idle();
	}

	private String name() {
		return ((TextView) adapter.getView(0, null, list).findViewById(R.id.device_item_name)).getText().toString();
	}

	private AlertDialog menu(int id) {
		// Clicking more puts the adapter in its open state; the menu entry is then found in a
		// newly built row view.
		adapter.getView(0, null, list).findViewById(R.id.device_item_more).performClick();
		assertTrue(adapter.isOpen());
		adapter.getView(0, null, list).findViewById(id).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void rename(String name) {
		AlertDialog dialog = menu(R.id.device_item_rename);
		EditText input = (EditText) shadowOf(dialog).getView();
		// The rename dialog starts out holding the current name.
		assertEquals(name(), input.getText().toString());
		input.setText(name);
		confirm(dialog);
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Waits up to 100 rounds of 50 ms, about 5 s, calling idle each round; on timeout it
		// returns quietly and leaves the next assertion to fail.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
