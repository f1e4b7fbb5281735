/*
 * Holds the append-only purchase log, lemon_purchase.log in the app's files directory, behind one
 * shared instance. getFile, save and read all lock that instance.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;

import com.talsaren.android.TalsaRenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 充值日志文件：每笔充值一行，存于应用的files目录
 */
public class LemonGamePurchaseLogSaveToFile {

	private static LemonGamePurchaseLogSaveToFile instance;
	private File file;

	// 每次取实例时按传入的context定位文件（同一应用目录不变）
	public static synchronized LemonGamePurchaseLogSaveToFile getInsatnce(Context ctx) {
		if (instance == null) {
			instance = new LemonGamePurchaseLogSaveToFile();
		}
		// Taking the instance lock keeps this file reassignment from interleaving with a save or
		// read on another thread.
		synchronized (instance) {
			instance.file = new File(ctx.getFilesDir(), "lemon_purchase.log");
		}
		return instance;
	}

	public synchronized File getFile() {
		return file;
	}

	public synchronized void save(String line) throws IOException {
		// Append mode creates the file if it is missing and keeps the earlier lines.
		FileOutputStream out = new FileOutputStream(file, true);
		try {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	public synchronized byte[] read() throws IOException {
		// Throws FileNotFoundException if nothing has been saved yet.
		return TalsaRenUtil.read(new FileInputStream(file)).getBytes(StandardCharsets.UTF_8);
	}
}
