/*
 * Turns the ffcs PayHelper's result messages into PayCallback results for the CTOpenPayment that
 * created it, using that payment's current requestCode and callback. The dialog is closed for
 * every message. A what value of 292 gives 0 with the response message, 293 and 294 give 2, and
 * any other value is reported as cancel (1).
 */
package com.jallatro.pay.ctopen;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ffcs.inapppaylib.bean.response.BaseResponse;

final class CTOpenHandler extends Handler{
	private CTOpenPayment payment;
	
	CTOpenHandler(CTOpenPayment payment){
		super();
		this.payment = payment;
	}
	@Override
	public void handleMessage(Message msg) {
		Log.v("", "what==" + msg.what);
		payment.payment.closeProgressDialog();
		switch (msg.what) {
		case 292: {
			// Only these three cases read msg.obj, and they expect a BaseResponse there.
			BaseResponse res = (BaseResponse) msg.obj;
			payment.callback.payResult(payment.requestCode, 0, res.getRes_message().toString());
			break;
		}
		case 293: {
			BaseResponse res = (BaseResponse) msg.obj;
			payment.callback.payResult(payment.requestCode, 2, res.getRes_message().toString());
			break;
		}
		case 294: {
			BaseResponse res = (BaseResponse) msg.obj;
			payment.callback.payResult(payment.requestCode, 2, res.getRes_message().toString());
			break;
		}
		default:
			payment.callback.payResult(payment.requestCode, 1, "支付取消");
			break;
		}
	}
}
