// Stand-in for China Telecom's open billing SDK (no billing service here): a pay sends the Handler
// message 293 (failed) unless a test has set paid, then 292.
package com.ffcs.inapppaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ffcs.inapppaylib.bean.response.BaseResponse;

public class PayHelper {
	public static boolean paid;
	private static PayHelper instance;

	public static PayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	public void init(String appId, String appSecret) {
	}

	public void pay(Activity activity, String payCode, Handler handler, String orderNo) {
		if (paid) {
			handler.obtainMessage(292, new BaseResponse("订购成功:" + orderNo)).sendToTarget();
		} else {
			handler.obtainMessage(293, new BaseResponse("订购失败:" + payCode + " 未支付")).sendToTarget();
		}
	}
}
