package com.ixralin.std.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ixralin.std.config.IConstants;
import com.ixralin.std.util.GlobalStatic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 推送服务：连接推送服务器，发送一行身份信息后逐行接收消息，每条消息显示为一条通知。
 * 服务器地址默认为IConstants.PushAddress:PushPort，可由SharedPreferences "push"的host/port改写；
 * 连接断开后隔一段时间重连，服务销毁时关闭连接并结束线程。
 */
public class ServerPushService extends Service {

	private static final String PREFS = "push";
	private static final long RETRY_DELAY = 30 * 1000;

	private volatile boolean running;
	private volatile Socket socket;
	private Thread thread;
	private int notifyId;

	/**
	 * 推送开关，默认打开
	 */
	public static boolean isEanbled(Context context) {
		return context.getSharedPreferences(PREFS, 0).getBoolean("enabled", true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					receive();
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}, "ServerPush");
		thread.start();
	}

	/**
	 * 连接服务器并接收消息，直到连接断开
	 */
	private void receive() {
		SharedPreferences sp = getSharedPreferences(PREFS, 0);
		String host = sp.getString("host", IConstants.PushAddress);
		int port = sp.getInt("port", IConstants.PushPort);
		String user = GlobalStatic.getLoginUser(this);
		try (Socket s = new Socket()) {
			socket = s;
			if (!running) return;
			s.connect(new InetSocketAddress(host, port), 10 * 1000);
			String hello = "appId=" + IConstants.PushAppId + "&corpId=" + IConstants.PushCorpId
					+ "&key=" + IConstants.PushKey + "&user=" + (user == null ? "" : user) + "\n";
			OutputStream out = s.getOutputStream();
			out.write(hello.getBytes("utf-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "utf-8"));
			String line;
			while (running && (line = in.readLine()) != null) {
				if (line.length() > 0) showNotification(line);
			}
		} catch (Exception e) {
			if (running) Log.i("push", "push connection failed: " + e);
		}
	}

	private void showNotification(String message) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(IConstants.PushAppIcon)
				.setContentTitle(IConstants.PushAppTitle)
				.setContentText(message)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(++notifyId, notification);
	}

	@Override
	public void onDestroy() {
		running = false;
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
				// 已关闭
			}
		}
		thread.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
