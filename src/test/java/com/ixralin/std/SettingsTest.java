/*
 * Exercises the settings screens reached from MainActivity's right_text and its profile alert.
 * They cover the version dialog, the declaration page, personal info edits, a mobile change with
 * an SMS code, a password change, profile completion and feedback. Each test begins signed in as
 * USER. click() performs a click and, when given a class, builds the started screen from its
 * intent and stores that intent in the static started. save() passes a finished
 * ModifyInfoActivity's result back to PersonalActivity with that intent, so it must follow the
 * open() that set it.
 */
package com.ixralin.std;

import static com.ixralin.std.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.activity.*;
import com.ixralin.std.fyj.smartcontrol.R;
import com.js.databaseoperate.DatabaseOperate;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and the account from the device list's right_text. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String USER = "zhangsan", PWD = "abc123", PHONE = "13800138000";
	/**
	 * Static and shared by the helpers; each click() with a class replaces it.
	 */
	private static Intent started;

	@Before
	public void signInSaved() {
		signIn(USER, PWD);
	}

	@Test
	public void versionDialogAndDeclarationPage() throws Exception {
		MoreSettingActivity more = click(main(), R.id.right_text, MoreSettingActivity.class);
		click(more, R.id.about_layout, null);
		// The about row opens a dialog whose message is VER: followed by the installed
		// versionName.
		assertEquals("VER:" + app().getPackageInfo().versionName, shadowOf(dialog()).getMessage().toString());
		OperationDeclarationActivity od = click(more, R.id.operation_declaration_layout, OperationDeclarationActivity.class);
		assertEquals("file:///android_asset/html/APP.html",
				shadowOf((WebView) od.findViewById(R.id.webView)).getLastLoadedUrl());
		// Opening the asset shows the page the WebView loaded is packaged with the app.
		od.getAssets().open("html/APP.html").close();
	}

	@Test
	public void personalInfoTakesModifiedNameAndEmail() {
		PersonalActivity p = fromMore(R.id.per_info_layout, PersonalActivity.class);
		assertEquals(USER, text(p, R.id.user_name_text));
		assertEquals("未设置", text(p, R.id.real_name_text));
		// open() types the value and the account password; save returns true only when the screen
		// finished, and then the new value shows on the personal page.
		assertTrue(save(p, open(p, R.id.real_name_layout, "张三")));
		assertEquals("张三", text(p, R.id.real_name_text));
		assertTrue(save(p, open(p, R.id.email_layout, "zs@example.com")));
		assertEquals("zs@example.com", text(p, R.id.email_text));
	}

	@Test
	public void mobileChangeNeedsTheSmsCode() {
		PersonalActivity p = fromMore(R.id.per_info_layout, PersonalActivity.class);
		ModifyInfoActivity m = open(p, R.id.mobile_layout, PHONE);
		// The code is requested from the screen first, so one has been issued for PHONE before
		// smsCode() reads it.
		click(m, R.id.auth_code_button, null);
		// Appending 1 makes the code wrong; the screen stays open and save returns false.
		type(m, R.id.auth_code_edit, smsCode() + "1");
		assertFalse(save(p, m));
		assertEquals("验证码错误", toast());
		type(m, R.id.auth_code_edit, smsCode());
		assertTrue(save(p, m));
		assertEquals(PHONE, text(p, R.id.mobile_text));
	}

	@Test
	public void changedPasswordSignsIn() {
		ModifyPasswordActivity mp = click(fromMore(R.id.per_info_layout, PersonalActivity.class),
				R.id.modify_pwd_layout, ModifyPasswordActivity.class);
		type(mp, R.id.input_old_password_edit, PWD);
		type(mp, R.id.input_new_password_edit, "xyz789");
		type(mp, R.id.confirm_new_password_edit, "xyz788");
		click(mp, R.id.confirm_button, null);
		assertEquals("两次输入的密码不一致", toast());
		type(mp, R.id.confirm_new_password_edit, "xyz789");
		click(mp, R.id.confirm_button, null);
		assertEquals("密码修改成功", toast());
		// The stored password for USER is read straight from DatabaseOperate's user map.
		assertEquals("xyz789", DatabaseOperate.getUserMapItems(app()).get(USER));
		signIn(USER, "xyz789");
	}

	@Test
	public void profileCompletionFromMainAlert() {
		MainActivity main = main();
		// A new account's main screen shows the alert row that leads to profile completion.
		assertEquals(View.VISIBLE, main.findViewById(R.id.alert_layout).getVisibility());
		PerfectInfoActivity pi = click(main, R.id.alert_layout, PerfectInfoActivity.class);
		// Confirming with every field empty is refused with a toast.
		click(pi, R.id.confirm_button, null);
		assertEquals("手机号不能为空", toast());
		type(pi, R.id.phone_edit, PHONE);
		// The email is left incomplete so that, with phone and code right, the next refusal comes
		// from the email alone.
		type(pi, R.id.email_edit, "zs@");
		click(pi, R.id.auth_code_button, null);
		type(pi, R.id.auth_code_edit, smsCode());
		click(pi, R.id.confirm_button, null);
		assertEquals("请输入正确的邮箱", toast());
		type(pi, R.id.email_edit, "zs@example.com");
		click(pi, R.id.confirm_button, null);
		assertTrue(pi.isFinishing());
		// checkUserInfoIntact answers 0 once the profile has been completed.
		assertEquals(0, sdk().checkUserInfoIntact());
	}

	@Test
	public void feedbackCutCheckedAndConfirmed() {
		FeedbackActivity f = fromMore(R.id.feedback_layout, FeedbackActivity.class);
		// 160 characters go into a field that keeps 150, and the remaining-count label then shows
		// 0.
		type(f, R.id.feedback_edit, "好".repeat(160));
		assertEquals(150, text(f, R.id.feedback_edit).length());
		assertEquals("还可以输入0个字", text(f, R.id.alert_text));
		type(f, R.id.contact_edit, "12345");
		// The latest dialog is kept so the test can show that a refused contact opens no new one.
		AlertDialog before = dialog();
		click(f, R.id.sub_button, null);
		assertEquals("手机号码不正确", toast());
		assertSame(before, dialog());
		type(f, R.id.contact_edit, PHONE);
		click(f, R.id.sub_button, null);
		// A valid contact opens a dialog; its positive button submits, and then the screen
		// finishes.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("提交成功", toast());
		assertTrue(f.isFinishing());
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static MainActivity main() {
		return start(MainActivity.class, null);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** Clicks; with cls, starts the screen the click opened. */
	private static <T extends Activity> T click(Activity a, int id, Class<T> cls) {
		a.findViewById(id).performClick();
		idle();
		// Without a class only the click happens, and started keeps its earlier intent.
		if (cls == null) return null;
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return start(cls, started);
	}

	private static <T extends Activity> T fromMore(int row, Class<T> cls) {
		// Every settings screen is reached through a new MainActivity and its right_text.
		return click(click(main(), R.id.right_text, MoreSettingActivity.class), row, cls);
	}

	/** Opens a row in ModifyInfoActivity, types value and password. */
	private static ModifyInfoActivity open(PersonalActivity p, int row, String value) {
		ModifyInfoActivity m = click(p, row, ModifyInfoActivity.class);
		type(m, R.id.content_edit, value);
		type(m, R.id.pwd_edit, PWD);
		return m;
	}

	/** Saves; a finished screen hands its result back to p. */
	private static boolean save(PersonalActivity p, ModifyInfoActivity m) {
		click(m, R.id.right_text, null);
		// A screen that refused the input stays open, so no result is passed back.
		if (!m.isFinishing()) return false;
		shadowOf(p).receiveResult(started, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		return true;
	}

	/** The code issued for PHONE (asking again answers the same one). */
	private static String smsCode() {
		final String[] code = new String[1];
		// The callback runs before obtainSMSAuthCode returns, since code[0] is read right after
		// the call.
		sdk().obtainSMSAuthCode(3, PHONE, "", new ResponseMethod<Object>() {
			public void success(int e, Object c) { code[0] = (String) c; }
			public void failure(int e) { }
		});
		return code[0];
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
