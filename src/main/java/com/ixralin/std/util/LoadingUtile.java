package com.ixralin.std.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 插件下载: 通过handler发送 1 进度, 2 完成(obj 为文件), 3 失败; 取消时不发送
 */
public class LoadingUtile {
	/** 已下载字节数 */
	public static int loading_size;
	/** 文件总字节数(未知时不发送进度) */
	public static int fileSize;

	private Context context;
	private Handler handler;
	private volatile boolean stop;
	private volatile HttpURLConnection conn;

	public LoadingUtile(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 下载到应用自己的存储目录
	 * @param url 文件地址
	 * @return 下载的文件, 失败或取消时为null
	 */
	public File downLoadFile(String url) {
		stop = false;
		loading_size = 0;
		fileSize = 0;
		File dir = context.getExternalFilesDir(null);
		File file = new File(dir != null ? dir : context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
		boolean done = false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			conn = connection;
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			fileSize = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				long rate = 0;
				while (!stop && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					loading_size += len;
					if (fileSize > 0 && loading_size * 100L / fileSize > rate) {
						rate = loading_size * 100L / fileSize;
						handler.sendEmptyMessage(1);
					}
				}
				done = !stop;
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			Log.e("LoadingUtile", "download failed: " + url, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (done) {
			handler.sendMessage(handler.obtainMessage(2, file));
			return file;
		}
		file.delete();
		if (!stop) {
			handler.sendEmptyMessage(3);
		}
		return null;
	}

	/**
	 * 停止正在进行的下载
	 */
	public void close() {
		stop = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}
}
