package com.ixralin.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.activity.LoginActivity;
import com.ixralin.std.activity.MainActivity;
import com.ixralin.std.activity.WelcomeActivity;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.entity.Theme;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.util.CrashHandler;
import com.ixralin.std.xml.parser.SaxThemeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** Start, welcome pages and error prompts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The theme and error codes are loaded, AppId is set, the SDK is connected (it answers an account call). */
	@Test
	public void appStarts() {
		LibApplication app = TestSupport.app();
		Theme theme = app.getAppTheme();
		assertEquals("4119", theme.getBrand());
		assertEquals(4, theme.getStartup().getItem().size());
		assertEquals("MoreSettingActivity", theme.getActivity().getMore());
		assertEquals("50", theme.getCommon().getCommonadddeviceheight());
		assertFalse(IConstants.AppId.isEmpty());
		assertEquals(theme.getAppkey(), IConstants.AppKey);
		assertEquals("用户名已存在", IConstants.errors.getMessage(1003));
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		final int[] answer = {Integer.MIN_VALUE};
		TestSupport.sdk().register("start", "abc123", new ResponseMethod<Object>() {
			public void success(int errCode, Object o) {
				answer[0] = errCode;
			}

			public void failure(int errCode) {
				answer[0] = errCode;
			}
		});
		assertEquals(0, answer[0]);
		assertTrue(app.judgeIsWaterHeaterFirstStart());
		assertFalse(app.judgeIsWaterHeaterFirstStart());
	}

	/** One skinned page per startup item; the start button shows on the last page only and opens sign-in. */
	@Test
	public void welcomeReachesLoginFromLastPage() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.idle();
		ViewPager pager = welcome.findViewById(R.id.viewpage);
		Button start = welcome.findViewById(R.id.startButton);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(pager.getChildAt(0).getBackground() instanceof BitmapDrawable);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3);
		start.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/** What Theme.toString writes parses back to the same theme; the theme serializes whole. */
	@Test
	public void themeRoundTrip() throws Exception {
		Theme theme = TestSupport.app().getAppTheme();
		Theme back = new SaxThemeParser().parse(new ByteArrayInputStream(theme.toString().getBytes("UTF-8")));
		assertEquals(theme.toString(), back.toString());
		assertEquals(theme.getAuthor().getCompanyname(), back.getAuthor().getCompanyname());
		assertEquals(theme.getAppname(), back.getAppname());
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(theme);
	}

	/** A known code shows its message, an unknown one the code itself; the screen stays open. */
	@Test
	public void errorCodePrompts() {
		TestSupport.signIn("prompt", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		main.sendMessage(0, 2002, null);
		TestSupport.idle();
		assertEquals("设备已被绑定", TestSupport.toast());
		main.sendMessage(0, 9999, null);
		TestSupport.idle();
		assertEquals("9999", TestSupport.toast());
		assertFalse(main.isFinishing());
	}

	/** With nobody signed in the device list answers -100: the screen ends as "login expired". */
	@Test
	public void loginExpiredEndsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		assertEquals(main.getString(R.string.loginExpired), TestSupport.toast());
		assertTrue(main.isFinishing());
	}
}
