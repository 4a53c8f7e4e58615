// Stand-in for China Unicom's Wo store billing SDK (no billing service here): a pay answers
// flag 2 (failed) unless a test has set paid, then flag 1.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	public static boolean paid;
	private static Utils instance;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		listener.PayResult(paycode, paid ? 1 : 2, 0, paid ? "" : "unpaid");
	}
}
