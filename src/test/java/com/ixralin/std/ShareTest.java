/*
 * Covers the appliance list in ApplianceShareActivity and sharing an appliance with another user
 * in ShareDeviceActivity. Before each test two accounts are registered through TestSupport.signIn,
 * and one appliance found by the SDK's link and scan is bound. Helpers act on the first row of a
 * list by building its view from the adapter and clicking a button inside it. Dialogs are answered
 * through the latest AlertDialog.
 */
package com.ixralin.std;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.DeLanSDK.NewDeLanSDK;
import com.ixralin.DeLanSDK.ResponseDevice;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.Device.SmartDevice;
import com.ixralin.std.activity.ApplianceShareActivity;
import com.ixralin.std.activity.ShareDeviceActivity;
import com.ixralin.std.fyj.smartcontrol.R;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device management and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private String serial;

	/** "friend" is registered; "owner" signs in and binds the stand-in appliance (name URL-encoded, as the main list saves it). */
	@Before
	public void bindAppliance() throws Exception {
		TestSupport.signIn("friend", "123456");
		TestSupport.signIn("owner", "123456");
		ResponseMethod<Object> ok = new ResponseMethod<Object>() {
			public void success(int errCode, Object o) {
			}

			public void failure(int errCode) {
				throw new AssertionError(errCode);
			}
		};
		NewDeLanSDK sdk = TestSupport.sdk();
		sdk.link_start("home", "12345678", "", 60, ok);
		sdk.scan_start("", "", ok, new ResponseDevice() {
			public void onScanning(SmartDevice device) {
				serial = device.devSerial;
			}
		});
		sdk.bindDevice(URLEncoder.encode("客厅热水器", "utf-8"), serial, "", ok);
	}

	@Test
	public void listRenameAndDelete() {
		ListView list = manage().findViewById(R.id.listview);
		// The row shows the name decoded, not in its stored URL-encoded form.
		assertEquals("客厅热水器", rowText(list, R.id.name_text));
		click(list, R.id.modify_button);
		answerDialog("卧室热水器");
		assertEquals("卧室热水器", rowText(list, R.id.name_text));
		click(list, R.id.delete_button);
		// The delete dialog has no input, so null only presses OK.
		answerDialog(null);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void shareSeeAndDelete() {
		ShareDeviceActivity share = openShare();
		ListView list = share.findViewById(R.id.listview);
		// A newly bound appliance starts with no shares.
		assertEquals(0, list.getAdapter().getCount());
		shareTo(share, "friend");
		assertEquals("friend", rowText(list, R.id.user_text));
		click(list, R.id.delete_button);
		answerDialog(null);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void emptyRepeatedAndUnknownUsersRefused() {
		ShareDeviceActivity share = openShare();
		// Two spaces count as an empty user name.
		shareTo(share, "  ");
		assertEquals(share.getString(R.string.the_user_name_cannot_be_empty), TestSupport.toast());
		shareTo(share, "friend");
		// Sharing with the same user twice is refused on the second try.
		shareTo(share, "friend");
		assertEquals(share.getString(R.string.share_to_user_repeat), TestSupport.toast());
		shareTo(share, "nobody");
		assertEquals("用户不存在", TestSupport.toast());
		// After the three refusals only the one successful share is listed.
		assertEquals(1, ((ListView) share.findViewById(R.id.listview)).getAdapter().getCount());
	}

	private ApplianceShareActivity manage() {
		ApplianceShareActivity activity = Robolectric.buildActivity(ApplianceShareActivity.class).setup().get();
		TestSupport.idle();
		return activity;
	}

	/** The share button of the appliance's row opens ShareDeviceActivity for it. */
	private ShareDeviceActivity openShare() {
		ApplianceShareActivity activity = manage();
		click((ListView) activity.findViewById(R.id.listview), R.id.share_button);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ShareDeviceActivity share = Robolectric.buildActivity(ShareDeviceActivity.class, intent).setup().get();
		TestSupport.idle();
		return share;
	}

	private static void shareTo(ShareDeviceActivity share, String user) {
		((EditText) share.findViewById(R.id.username_edit)).setText(user);
		share.findViewById(R.id.confirm_button).performClick();
		TestSupport.idle();
	}

	private static String rowText(ListView list, int id) {
		// A view for position 0 is built on each call, so the text reflects the adapter's current
		// data.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int id) {
		list.getAdapter().getView(0, null, list).findViewById(id).performClick();
		TestSupport.idle();
	}

	/** Types the text (when given) into the latest dialog and presses OK. */
	private static void answerDialog(String text) {
		// The latest dialog is cast to AlertDialog, so this must follow a click that opened one.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}
}
