/*
 * Drives the sign-in, registration, password-reset and terms screens under Robolectric. Each test
 * types into fields, clicks buttons, then checks the toast, the next started intent and whether
 * the screen is finishing. login() builds a fresh LoginActivity. next() reads the intent an
 * activity started last, asserts its target class and builds that screen from the same intent.
 * click() follows every click with TestSupport.idle(), and clickOn() returns the same activity so
 * it can be passed straight to next(). Accounts made by TestSupport.signIn before a screen is
 * built are known to that screen.
 */
package com.ixralin.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixralin.cust.activity.ResetPwdActivity;
import com.ixralin.std.activity.LoginActivity;
import com.ixralin.std.activity.MainActivity;
import com.ixralin.std.activity.PerfectInfoActivity;
import com.ixralin.std.activity.RegisterActivity;
import com.ixralin.std.activity.TermOfServiceActivity;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.util.GlobalStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign in, register, reset password and the terms of service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs the full setup(), so the views exist and any remembered name and password are already
	 * in the fields when the test reads them.
	 */
	private static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Opens the screen the activity started last, checking which one it is. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so a later call sees the next
		// start or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the caught intent hands its extras to the new screen.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.idle();
	}

	/**
	 * Both fields are set before the click; an empty string is typed as is, which
	 * emptyFieldsRefused relies on.
	 */
	private static void signInWith(Activity a, String user, String pwd) {
		type(a, R.id.username_edit, user);
		type(a, R.id.pwd_edit, pwd);
		click(a, R.id.login_button);
	}

	@Test
	public void registerSignsInAndOpensProfile() {
		// clickOn returns the login screen after the click, so next() can read which screen the
		// register link started.
		RegisterActivity reg = next(clickOn(login(), R.id.register_text), RegisterActivity.class);
		type(reg, R.id.username_edit, "alice");
		type(reg, R.id.pwd_edit, "abc123");
		// The confirmation differs from the password by one character, so this attempt is refused
		// with a toast and starts nothing.
		type(reg, R.id.again_pwd_edit, "abc124");
		click(reg, R.id.register_button);
		assertEquals("两次输入的密码不一致", TestSupport.toast());

		// Only the confirmation is corrected; the name and password typed earlier stay in their
		// fields.
		type(reg, R.id.again_pwd_edit, "abc123");
		click(reg, R.id.register_button);
		Intent profile = shadowOf(reg).getNextStartedActivity();
		assertEquals(PerfectInfoActivity.class.getName(), profile.getComponent().getClassName());
		// Registration marks the intent with its own class name under putStrValue.
		assertEquals("RegisterActivity", profile.getStringExtra("putStrValue"));
		// Registering also signs the new user in, since GlobalStatic reports alice right away.
		assertEquals("alice", GlobalStatic.getLoginUser(reg));
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerRefusesTakenNameAndShortPassword() {
		// bob exists before the screen opens, so the name check has an account to collide with.
		TestSupport.signIn("bob", "pass123");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.username_edit, "bob");
		// A three-character password together with the taken name yields one toast; fixing only
		// the password then yields a different one, so the password rule is checked before the
		// name.
		type(reg, R.id.pwd_edit, "abc");
		type(reg, R.id.again_pwd_edit, "abc");
		click(reg, R.id.register_button);
		assertEquals("密码须为6到16位字母或数字", TestSupport.toast());
		type(reg, R.id.pwd_edit, "abc123");
		type(reg, R.id.again_pwd_edit, "abc123");
		click(reg, R.id.register_button);
		assertEquals("用户名已存在", TestSupport.toast());
		// A refused registration leaves the screen open.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void signInRefusesWrongPasswordAndRemembersPassword() {
		TestSupport.signIn("bob", "pass123");
		LoginActivity a = login();
		signInWith(a, "bob", "wrong1");
		assertEquals("密码错误", TestSupport.toast());
		// A refused sign-in starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Clicking the remember row before the successful sign-in is what makes the next
		// LoginActivity come up pre-filled.
		click(a, R.id.remember_layout);
		signInWith(a, "bob", "pass123");
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// A new LoginActivity reads the remembered name and password back into its fields.
		LoginActivity again = login();
		assertEquals("bob", ((EditText) again.findViewById(R.id.username_edit)).getText().toString());
		assertEquals("pass123", ((EditText) again.findViewById(R.id.pwd_edit)).getText().toString());
	}

	@Test
	public void resetThenSignInWithNewPassword() {
		TestSupport.signIn("carol", "old123");
		LoginActivity a = login();
		// Reset opens from the forget link of the same login screen, which stays alive for the
		// sign-ins below.
		ResetPwdActivity reset = next(clickOn(a, R.id.forget_text), ResetPwdActivity.class);
		// An unknown name is refused even though both new passwords match.
		type(reset, R.id.username_edit, "nobody");
		type(reset, R.id.pwd_edit, "new123");
		type(reset, R.id.again_pwd_edit, "new123");
		click(reset, R.id.sure_button);
		assertEquals("用户不存在", TestSupport.toast());

		// Only the name changes; the new passwords typed before are kept.
		type(reset, R.id.username_edit, "carol");
		click(reset, R.id.sure_button);
		assertEquals("密码重置成功", TestSupport.toast());
		assertTrue(reset.isFinishing());

		// The old password is now refused on the original login screen.
		signInWith(a, "carol", "old123");
		assertEquals("密码错误", TestSupport.toast());
		signInWith(a, "carol", "new123");
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void termsTextShows() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TermOfServiceActivity terms = next(clickOn(reg, R.id.term_text), TermOfServiceActivity.class);
		String text = ((TextView) terms.findViewById(R.id.service_tv)).getText().toString();
		// The loaded text is passed as the failure message, so a failed check shows what the
		// screen holds.
		assertTrue(text, text.startsWith("智能控制服务条款"));
	}

	@Test
	public void emptyFieldsRefused() {
		LoginActivity a = login();
		// Each of the two empty fields draws its own toast, and neither attempt starts a screen.
		signInWith(a, "", "pass123");
		assertEquals("用户名不能为空", TestSupport.toast());
		signInWith(a, "bob", "");
		assertEquals("密码不能为空", TestSupport.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static Activity clickOn(Activity a, int id) {
		click(a, id);
		return a;
	}
}
