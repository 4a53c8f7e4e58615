/*
 * Starts payments through the ffcs PayHelper. The constructor initialises it with the app id and
 * secret from config. doPay resolves the product code and passes it, along with gameTradeNum and
 * this object's handler, to PayHelper.pay. The result comes back as a message to CTOpenHandler,
 * which reads the callback and requestCode fields set by the latest doPay.
 */
package com.jallatro.pay.ctopen;

import android.app.Activity;
import android.os.Handler;

import com.ffcs.inapppaylib.PayHelper;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.PaymentChannel;
import com.jallatro.pay.util.PayLog;

public final class CTOpenPayment extends  PaymentChannel{
	private String pendingCode;
	public PayCallback callback;
	int requestCode;
	private static final String TAG = "XOPayment:CTOpenPay";
	
	public CTOpenPayment(Activity activity, Payment payment) {
		super(activity, payment);
		PayLog.Log(TAG, "init... ");
		PayHelper.getInstance(activity).init(Payment.config.getCTOpenPayAppId(), Payment.config.getCTOpenPayAppSecret());
	}
	private static void initSdk(Activity activity) {
		PayLog.Log(TAG, "init... ");
		PayHelper helper = PayHelper.getInstance(activity);//初始化支付请求
		helper.init(Payment.config.getCTOpenPayAppId(), Payment.config.getCTOpenPayAppSecret());
	}
	@Override
	public void doPay(int requestCode, int price, String xuntoBuyId,
			String gameTradeNum, String other, PayCallback callback) {
		super.doPay(requestCode, price, xuntoBuyId, gameTradeNum, other, callback);
		PayLog.Log(TAG, "pay：rmb=" + price + ",xo=" + gameTradeNum);
		// These are stored before pay so the handler can read them. A second doPay overwrites
		// them, so any later result is reported with the newest values.
		this.callback =callback;
		this.requestCode = requestCode;
		String xuntoItemId = Payment.config.getCTOpenProductCode(price, xuntoBuyId);
		// A missing product code ends the payment with result 2 before the SDK is called.
		if (xuntoItemId == null) {
			payment.closeProgressDialog();
			this.callback.payResult(requestCode, 2, "计费代码获取失败！");
			return;
		}
		PayHelper.getInstance(activity).pay(activity, xuntoItemId, handler, gameTradeNum);
	}
	
	/**
	 * Handler() with no arguments binds to the Looper of the constructing thread, so this object
	 * has to be created on a thread that has a Looper.
	 */
	private Handler handler = new CTOpenHandler(this);
}
