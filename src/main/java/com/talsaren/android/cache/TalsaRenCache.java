package com.talsaren.android.cache;

import android.content.Context;

import com.talsaren.android.TalsaRenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单的键值缓存，每个键一个文件，保存在应用的files目录下
 */
public class TalsaRenCache {

	private final File dir;

	private TalsaRenCache(File dir) {
		this.dir = dir;
	}

	public static TalsaRenCache get(Context ctx) {
		File dir = new File(ctx.getFilesDir(), "TalsaRenCache");
		dir.mkdirs();
		return new TalsaRenCache(dir);
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// 缓存写失败时下次从网络取
		}
	}

	public String getAsString(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			return TalsaRenUtil.read(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}
}
