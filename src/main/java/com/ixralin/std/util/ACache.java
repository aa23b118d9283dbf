package com.ixralin.std.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 缓存: 每个对象序列化后存成缓存目录(cache/ACache)下的一个文件
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * 保存对象
	 * @param key 键
	 * @param value 可序列化的对象
	 */
	public void put(String key, Serializable value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("ACache", "put " + key, e);
		}
	}

	/**
	 * 读取对象
	 * @param key 键
	 * @return 保存的对象, 没有或读取失败时为 null
	 */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.isFile()) return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ACache", "get " + key, e);
			return null;
		}
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
