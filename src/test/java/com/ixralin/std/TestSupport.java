package com.ixralin.std;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixralin.DeLanSDK.NewDeLanSDK;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.activity.LoginActivity;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.util.GlobalStatic;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the tests: the app as Robolectric started it, and a signed-in account.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static LibApplication app() {
		return (LibApplication) RuntimeEnvironment.getApplication();
	}

	public static NewDeLanSDK sdk() {
		return app().getSdk();
	}

	/** Runs what the screens posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Registers the user when unknown, signs in through the app's SDK and keeps the user and the
	 * password (not remembered) as sign-in does.
	 */
	public static void signIn(String user, String pwd) {
		final int[] err = new int[1];
		ResponseMethod<Object> answer = new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				err[0] = errCode;
			}

			@Override
			public void failure(int errCode) {
				err[0] = errCode;
			}
		};
		sdk().register(user, pwd, answer);
		sdk().login(user, pwd, answer);
		if (err[0] != 0) {
			throw new AssertionError("sign-in failed: " + err[0]);
		}
		GlobalStatic.setLoginUser(app(), user);
		LoginActivity.saveUser(app(), user, pwd, 0);
	}
}
