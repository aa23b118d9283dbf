package com.ixralin.phone;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixralin.pushserver.StandInPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the phone (the host this machine lacks): Robolectric boots the app from its
 * manifest as Android does, the application class named there first, then the launcher
 * activity, and the first screen is saved as target/first-screen.png. The services the app
 * starts are created too, with the push setting pointed at the stand-in push server on 127.0.0.1.
 * Run: mvn -q test -Dtest=PhoneHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {

	@Test
	public void boot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInPushServer push = new StandInPushServer(0);
		push.start();
		app.getSharedPreferences("push", 0).edit().putString("host", "127.0.0.1").putInt("port", push.getPort()).commit();
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		ServiceController<? extends Service> service = started == null ? null : Robolectric
				.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "first-screen.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(app.getClass().getName() + " started " + screen.getName() + (service == null ? ""
				: " and " + started.getComponent().getClassName()) + "; first screen: " + png.getAbsolutePath());
		if (service != null) service.destroy();
		push.close();
	}
}
