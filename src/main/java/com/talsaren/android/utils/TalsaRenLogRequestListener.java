package com.talsaren.android.utils;

import com.talsaren.android.TalsaRen;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 只需记录结果的上报请求：应答或异常写入日志
 */
public class TalsaRenLogRequestListener implements TalsaRen.IRequestWithoutTicketListener {

	private final String tag;
	private final String what;

	public TalsaRenLogRequestListener(String tag, String what) {
		this.tag = tag;
		this.what = what;
	}

	@Override
	public void onComplete(String data) {
		TalsaRenLogUtil.i(tag, what + " response:" + data);
	}

	@Override
	public void onIOException(IOException ex) {
		TalsaRenLogUtil.i(tag, what + " IOException:" + ex.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException ex) {
		TalsaRenLogUtil.i(tag, what + " FileNotFoundException:" + ex.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException ex) {
		TalsaRenLogUtil.i(tag, what + " MalformedURLException:" + ex.getMessage());
	}
}
