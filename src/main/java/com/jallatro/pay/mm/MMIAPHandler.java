/*
 * Receives messages on the Looper of the thread that creates it and logs the MM SDK init result
 * when a MSG_INIT message arrives. Other what values are ignored.
 */
package com.jallatro.pay.mm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jallatro.pay.util.PayLog;

public final class MMIAPHandler extends Handler {
	/**
	 * Package-visible so MMIAPListener can tag its init message with this value.
	 */
	static int MSG_INIT = 10000;
	private static int MSG_QUERY = 10001;
	private static int MSG_ORDER = 10002;
	private static int MSG_UNSUBSCRIBE = 10003;
	
	private Activity activity;
	private String initResult;
	private static boolean initialized;
	public MMIAPHandler(Activity activity) {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The obj is expected to be the String set by MMIAPListener.onInitFinish.
		if (msg.what == MSG_INIT) {
			logInitResult((String) msg.obj);
		}
	}
	
	private static void logInitResult(String result) {
		PayLog.Log("MMIAPHandler", "init finish:" + result);
	}

}
