/*
 * Walks the add-device flow from MainActivity's add button. ConfigureActivity shows the current
 * Wi-Fi and runs the set-up, AddDeviceActivity names the found appliance, and CaptureActivity
 * reads a QR code from camera frames. setUp fakes a connection to the network Home and signs in
 * before MainActivity starts. Screens here are started for a result, so next() reads
 * getNextStartedActivityForResult and keeps the intent in started. Because each screen is built on
 * its own, tests hand result codes from child to parent by hand with receiveResult. The
 * application's sdk field can be replaced to script what a scan reports.
 */
package com.ixralin.std;

import static com.ixralin.std.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixralin.DeLanSDK.NewDeLanSDK;
import com.ixralin.DeLanSDK.ResponseDevice;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.Device.SmartDevice;
import com.ixralin.Device.SmartAppliance;
import com.ixralin.std.activity.AddDeviceActivity;
import com.ixralin.std.activity.CaptureActivity;
import com.ixralin.std.activity.ConfigureActivity;
import com.ixralin.std.activity.MainActivity;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.fyj.smartcontrol.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Wi-Fi set-up, QR scan and binding, from the device list's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	private MainActivity main;
	/**
	 * Kept so a test can switch Wi-Fi off before the configure screen reads it.
	 */
	private WifiManager wifi;
	/** The intent next() followed last. */
	private Intent started;

	/**
	 * The Wi-Fi connection is faked before any screen opens; ConfigureActivity reads it when it is
	 * built, as noWifiDisablesStart shows by switching Wi-Fi off just before configure().
	 */
	@Before
	public void setUp() {
		wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		// ShadowWifiInfo builds a WifiInfo without a radio; the SSID set here is the name the
		// configure screen shows after its prefix.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(wifi).setConnectionInfo(info);
		signIn("adder", "123456");
		main = Robolectric.setupActivity(MainActivity.class);
		idle();
	}

	/** Opens the screen {@code from} started for a result. */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		// started is overwritten on every call, so a test that needs an earlier intent must copy
		// it first, as runFindsAndBindsTheAppliance does with toConfigure.
		started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private ConfigureActivity configure() {
		click(main, R.id.add_device_list_bt);
		return next(main, ConfigureActivity.class);
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void runFindsAndBindsTheAppliance() {
		ConfigureActivity configure = configure();
		// Saved now because the next() call below replaces started with the AddDeviceActivity
		// intent.
		Intent toConfigure = started;
		assertEquals("当前网络：Home", text(configure, R.id.network_name_text));
		type(configure, R.id.input_password_edit, "wifi-pass");
		// The status line already holds its final text after this one idle, with no clock
		// advanced.
		click(configure, R.id.add_next_bt);
		assertEquals("配置成功", text(configure, R.id.akey_configuration_text));

		AddDeviceActivity add = next(configure, AddDeviceActivity.class);
		type(add, R.id.input_name_edit, "客厅热水器");
		click(add, R.id.add_next_bt);
		// AddDeviceActivity ends with 1002. Passing that to ConfigureActivity makes it end with
		// 1001, which MainActivity then receives, and only after that chain does the list show the
		// new name.
		assertEquals(1002, shadowOf(add).getResultCode());
		shadowOf(configure).receiveResult(started, 1002, null);
		assertEquals(1001, shadowOf(configure).getResultCode());
		shadowOf(main).receiveResult(toConfigure, 1001, null);
		idle();

		ListView list = main.findViewById(R.id.main_list);
		// getHeaderViewsCount skips the list's header rows, so this reads the first appliance row.
		assertEquals("客厅热水器", ((SmartAppliance) list.getItemAtPosition(list.getHeaderViewsCount())).devName);
		// a later run on this Wi-Fi fills in the password
		assertEquals("wifi-pass", text(configure(), R.id.input_password_edit));
	}

	@Test
	public void noWifiDisablesStart() {
		// With Wi-Fi off before the screen opens, it shows no network name and the start button is
		// disabled.
		wifi.setWifiEnabled(false);
		ConfigureActivity configure = configure();
		assertEquals("当前没有网络连接", text(configure, R.id.network_name_text));
		assertFalse(configure.findViewById(R.id.add_next_bt).isEnabled());
	}

	@Test
	public void runEndsAsFailedAfter91Seconds() {
		ConfigureActivity configure = configure();
		// a Wi-Fi password of fewer than 8 characters: the appliance cannot join
		type(configure, R.id.input_password_edit, "12345");
		configure.findViewById(R.id.add_next_bt).performClick();
		idle();
		// After 90 s of looper time the status is still empty, and 2 s more (92 s in all) shows
		// the end text, so the run's time limit falls between 90 and 92 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals("", text(configure, R.id.akey_configuration_text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("配置失败", text(configure, R.id.akey_configuration_text));
		// A run that ends this way starts no naming screen.
		assertNull(shadowOf(configure).getNextStartedActivityForResult());
	}

	@Test
	public void onlyTheConfiguredApplianceMovesOnOnce() {
		// A one-element array lets the anonymous callback record the serial it saw.
		final String[] configured = new String[1];
		// Subclassing NewDeLanSDK keeps the real scan but wraps the listener the screen passes in.
		NewDeLanSDK sdk = new NewDeLanSDK(app()) {
			@Override
			public void scan_start(String a, String b, ResponseMethod<Object> cb, final ResponseDevice found) {
				super.scan_start(a, b, cb, new ResponseDevice() {
					@Override
					public void onScanning(SmartDevice device) {
						// the configured appliance reports itself twice, then another one nearby shows
						configured[0] = device.devSerial;
						found.onScanning(device);
						found.onScanning(device);
						found.onScanning(new SmartDevice());
					}
				});
			}
		};
		// The SDK is connected before it is swapped in, unlike the one from initAPI in
		// leavingOrAFailedStartEndsTheRun, which the screen refuses.
		sdk.connect("", IConstants.AppId, IConstants.AppKey, new ResponseMethod<Object>() {
			public void success(int errCode, Object object) {
			}

			public void failure(int errCode) {
			}
		});
		// Replaces the application's private sdk field by reflection, so screens built afterwards
		// use this instance.
		ReflectionHelpers.setField(app(), "sdk", sdk);
		ConfigureActivity configure = configure();
		type(configure, R.id.input_password_edit, "wifi-pass");
		click(configure, R.id.add_next_bt);
		// Exactly one naming screen is started, carrying the serial of the reported device; the
		// repeat report and the new SmartDevice start nothing more.
		assertEquals(configured[0], shadowOf(configure).getNextStartedActivityForResult().intent.getStringExtra("putStrValue"));
		assertNull(shadowOf(configure).getNextStartedActivityForResult());
	}

	@Test
	public void leavingOrAFailedStartEndsTheRun() {
		// the appliance cannot join with this password; the user leaves while the run goes on
		click(main, R.id.add_device_list_bt);
		// Built by hand rather than through configure() so the controller is kept and destroy()
		// can be called.
		ActivityController<ConfigureActivity> left = Robolectric.buildActivity(ConfigureActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup();
		type(left.get(), R.id.input_password_edit, "12345");
		click(left.get(), R.id.add_next_bt);
		// left_text is clicked and the activity destroyed while the run is still under way.
		click(left.get(), R.id.left_text);
		left.destroy();
		// 92 s is past the time limit seen in runEndsAsFailedAfter91Seconds, yet the left screen's
		// status stays empty, so leaving ended the run before it could report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(92));
		assertEquals("", text(left.get(), R.id.akey_configuration_text));

		app().initAPI(); // an SDK that has not reached its server
		ConfigureActivity configure = configure();
		type(configure, R.id.input_password_edit, "wifi-pass");
		click(configure, R.id.add_next_bt);
		assertEquals("未连接服务器", toast());
		// After the refused start the progress layout is hidden.
		assertEquals(View.GONE, configure.findViewById(R.id.akeing_configuration_layout).getVisibility());
	}

	@Test
	public void emptyOrDuplicateNameIsRefused() {
		ArrayList<SmartAppliance> list = new ArrayList<SmartAppliance>();
		list.add(new SmartAppliance());
		list.get(0).devName = Uri.encode("卧室热水器"); // as a rename in the list stores it
		// The screen gets the serial under putStrValue and the current appliance list under
		// putSerValue.
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent()
				.putExtra("putStrValue", "DL00000000").putExtra("putSerValue", list)).setup().get();
		// A name of two spaces is refused.
		type(add, R.id.input_name_edit, "  ");
		click(add, R.id.add_next_bt);
		assertEquals("添加失败,名称不能为空", toast());
		// The plain name collides with the URL-encoded stored one, so stored names are decoded
		// before they are compared.
		type(add, R.id.input_name_edit, "卧室热水器");
		click(add, R.id.add_next_bt);
		assertEquals("添加失败,已有该名称的家电", toast());
	}

	@Test
	public void qrFrameFillsTheCodeField() throws Exception {
		ConfigureActivity configure = configure();
		click(configure, R.id.input_code_bt);
		// The camera permission and a camera entry must exist before CaptureActivity is built and
		// its surface is created.
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CaptureActivity capture = next(configure, CaptureActivity.class);
		FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// surfaceCreated is called by hand on every registered callback so the activity opens its
		// camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The activity's private camera field is read to reach the shadow that feeds preview
		// frames.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is width*height luma bytes plus half as many chroma bytes; for 640x480
		// that is 460800. An all-zero frame holds no code, so the activity stays open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(capture.isFinishing());

		// The code is drawn in the top-left square whose side is the shorter preview edge.
		int side = Math.min(size.width, size.height);
		BitMatrix qr = new QRCodeWriter().encode("DL0A1B2C3D", BarcodeFormat.QR_CODE, side, side);
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++) {
			int x = i % size.width, y = i / size.width;
			// Only the luma plane is written: dark modules become 0 and all other pixels 255, and
			// the chroma bytes stay 0.
			nv21[i] = x < side && y < side && qr.get(x, y) ? 0 : (byte) 255;
		}
		shadowOf(camera).invokePreviewCallback(nv21);
		// A decoded frame finishes the screen with 100 and releases the camera; fed back to
		// ConfigureActivity, that result fills the code field.
		assertEquals(100, shadowOf(capture).getResultCode());
		assertTrue(shadowOf(camera).isReleased());
		shadowOf(configure).receiveResult(started, 100, shadowOf(capture).getResultIntent());
		assertEquals("DL0A1B2C3D", text(configure, R.id.input_code_edit));
	}
}
