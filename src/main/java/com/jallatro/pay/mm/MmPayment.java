/*
 * MM channel kept as a singleton. getInstance creates it once, and the constructor sets the app
 * info and calls Purchase.init with an MMIAPListener/MMIAPHandler pair that logs the init result.
 * doPay maps the price and buy id to a product code, stores the price in rmb and calls
 * purchase.order with a new MMPayListener. That listener later calls sendNotify and reportError,
 * which both build query URLs and send them on a new thread through NotifyTask. Exceptions in
 * setup and in doPay are printed and not rethrown.
 */
package com.jallatro.pay.mm;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.PaymentChannel;
import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class MmPayment extends PaymentChannel {
	private static final String TAG = "XOPayment:MmPay";

	private String sdkVersion = "3.1.3";
	/**
	 * The first getInstance call fixes the instance. Later calls return it and ignore their
	 * activity and payment arguments.
	 */
	private static MmPayment instance;
	private static Purchase purchase;
	private OnPurchaseListener purchaseListener;
	private MMIAPHandler iapHandler;
	/**
	 * Read when the instance is built from the system property "mm.errorCodeUrl", falling back to
	 * the built-in default.
	 */
	private String errorCodeUrl = System.getProperty("mm.errorCodeUrl", "http://211.136.82.180/androidpay/payErrorCode.jsp");

	public static MmPayment getInstance(Activity activity,
			Payment payment) {
		if (instance == null) {
			instance = new MmPayment(activity, payment);
		}
		return instance;
	}

	private MmPayment(Activity activity, Payment payment) {
		super(activity, payment);
		PayLog.Log(TAG, "init...context:" + activity);
		try {
			// MMIAPHandler's no-argument Handler constructor binds to the current thread's Looper,
			// so the first getInstance call needs a thread that has one.
			iapHandler = new MMIAPHandler(activity);
			purchaseListener = new MMIAPListener(iapHandler);
			purchase = Purchase.getInstance();
			// Each SDK call has its own try, so a failing setAppInfo still lets init run.
			try {
				purchase.setAppInfo(Payment.config.getMMAPPID(),
						Payment.config.getMMAPPKEY(), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				purchase.init(activity, purchaseListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSdk() {
		PayLog.Log(TAG, "init...context:" + activity);
		try {
			iapHandler = new MMIAPHandler(activity);
			purchaseListener = new MMIAPListener(iapHandler);
			purchase = Purchase.getInstance();

			try {
				purchase.setAppInfo(Payment.config.getMMAPPID(),
						Payment.config.getMMAPPKEY(), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				purchase.init(activity, purchaseListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void doPay(int requestCode, int price, String xuntoBuyId,
			String gameTradeNum, String other, PayCallback callback) {
		super.doPay(requestCode, price, xuntoBuyId, gameTradeNum, other,
				callback);
		PayLog.Log(TAG, "pay：rmb=" + price + ",xo=" + gameTradeNum);
		try {
			// Stored before the lookup, so the listener's reportError sends this order's price.
			rmb = price;
			String xuntoItemId = Payment.config.getMMProductCode(price, xuntoBuyId);
			// No product code means result 2 and no order is placed.
			if (xuntoItemId == null) {
				payment.closeProgressDialog();
				callback.payResult(requestCode, 2, "计费代码获取失败！");
				return;
			}
			if (Payment.channelCode != null && !Payment.channelCode.equals("")) {
				// With channel code "12_34" and version code 5, the string passed to order is
				// "12a34A5". Without a channel code, a trade number "T9" gives "T9A5".
				String key = Payment.channelCode.replace("_", "a");
				key += "A" + PubUtils.getVersionCode(activity);
				purchase.order(activity, xuntoItemId, 1, key, false,
						new MMPayListener(this, requestCode, callback));
			} else {
				purchase.order(activity, xuntoItemId, 1, gameTradeNum + "A"
						+ PubUtils.getVersionCode(activity), false,
						new MMPayListener(this, requestCode, callback));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Package-visible so MMPayListener can read the price of the latest order.
	 */
	int rmb;
	/**
	 * Sends the SDK code, status, amount, device model with spaces removed, Android release,
	 * appId, imei, SDK version and app version. Values are appended without URL-encoding, and no
	 * key is added.
	 */
	public void reportError(int code, int status, int payType, String imei) {
		StringBuffer url = new StringBuffer(errorCodeUrl);
		url.append("?amount=" + payType);
		url.append("&code=" + code);
		url.append("&status=" + status);
		url.append("&phoneName=" + Build.MODEL.replace(" ", ""));
		url.append("&androidVersion=" + Build.VERSION.RELEASE);
		url.append("&appid=" + appId);
		url.append("&imei=" + imei);
		url.append("&sdkVersion=" + sdkVersion);
		url.append("&versionCode=" + PubUtils.getVersionCode(activity));
		Log.v(TAG, "Send:" + url.toString());
		NotifyTask task = new NotifyTask(this, url);
		new Thread(task).start();
	}

	/**
	 * Builds the same query as CT189Payment.sendNotify, but the channel code does not override
	 * userId or channelId.
	 */
	public void sendNotify(String orderId, String payCode, int status,
			String payType, String imei, String memo, String userId,
			String gameId, String channelId) {
		StringBuffer url = new StringBuffer(Payment.config.getMMPayClientNotifyUrl());
		url.append("?amount=" + payType);
		url.append("&code=" + payCode);
		url.append("&status=" + status);
		url.append("&orderid=" + orderId);
		url.append("&userid=" + userId);
		url.append("&appid=" + gameId);
		url.append("&imei=" + imei);
		url.append("&toicp=" + channelId);
		url.append("&memo=" + PubUtils.urlEncodeUTF(memo));
		url.append("&versionCode=" + PubUtils.getVersionCode(activity));
		// The key is the MD5 of amount, code, status, order id, user id, app id and the MM app
		// key, concatenated in that order.
		String key = PubUtils.MD5(payType + payCode +  status + orderId + userId + gameId + Payment.config.getMmPayAppKey());
		url.append("&key=" + key);
		PayLog.Log(TAG, "Send:" + url.toString());
		NotifyTask task = new NotifyTask(this, url);
		// Sent on its own thread, so the billing callback does not wait for the network.
		new Thread(task).start();
	}

}
