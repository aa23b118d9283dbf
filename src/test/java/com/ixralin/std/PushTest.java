/*
 * Checks that the application starts ServerPushService, and that the service connects to the host
 * and port in the push preferences, sends the push key and the user, and turns a server message
 * into a notification. A second test checks that a push switched off in those same preferences
 * starts nothing. StandInPushServer listens on a free port, which is written to the preferences
 * before the service is created.
 */
package com.ixralin.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixralin.pushserver.StandInPushServer;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.push.ServerPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages from the (stand-in) push server become notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void serverMessageShowsAsNotification() throws Exception {
		LibApplication app = TestSupport.app();
		// The application has started the push service on its own, before any sign-in.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServerPushService.class.getName(), started.getComponent().getClassName());

		TestSupport.signIn("pushuser", "123456");
		// Port 0 lets the system pick a free port, read back through getPort.
		StandInPushServer server = new StandInPushServer(0);
		server.start();
		// Host and port are saved before create(), since the service connects as soon as it is
		// created.
		app.getSharedPreferences("push", 0).edit().putString("host", "127.0.0.1")
				.putInt("port", server.getPort()).commit();
		ServiceController<ServerPushService> service = Robolectric.buildService(ServerPushService.class).create();
		try {
			// Waits up to 5000 ms for the service to connect; hello holds what it sent.
			String hello = server.awaitClient(5000);
			assertTrue(hello, hello.contains("key=" + IConstants.PushKey) && hello.endsWith("user=pushuser"));
			server.send("热水已烧好");
			ShadowNotificationManager notifications =
					shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
			// The notification arrives off the test thread, so the test polls up to 100 times at
			// 50 ms.
			for (int i = 0; i < 100 && notifications.size() == 0; i++) Thread.sleep(50);
			Notification n = notifications.getAllNotifications().get(0);
			assertEquals(IConstants.PushAppTitle, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("热水已烧好", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		} finally {
			// Both the service and the server are shut down even when an assertion fails.
			service.destroy();
			server.close();
		}
	}

	@Test
	public void switchedOffPushIsNotStarted() {
		LibApplication app = TestSupport.app();
		// The started-service list is cleared first, so only a start from openPush could show up.
		shadowOf(app).clearStartedServices();
		// With enabled set to false, openPush starts no service.
		app.getSharedPreferences("push", 0).edit().putBoolean("enabled", false).commit();
		app.openPush();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
