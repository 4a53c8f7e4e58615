// Stand-in for Baidu's analytics SDK: each call is logged under the tag "StatService".
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void setAppKey(String appKey) {
		Log.i(TAG, "setAppKey " + appKey);
	}

	public static void setAppChannel(String channel) {
		Log.i(TAG, "setAppChannel " + channel);
	}

	public static void setSessionTimeOut(int seconds) {
		Log.i(TAG, "setSessionTimeOut " + seconds);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
