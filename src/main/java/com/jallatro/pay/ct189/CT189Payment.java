/*
 * Starts Egame telecom payments. The constructor initialises the SDK, and doPay looks up a billing
 * code from the price and buy id, builds a local order id and calls EgamePay.pay with a
 * CT189PayListener. That listener later calls sendNotify, which builds a signed notify URL and
 * sends it on a new thread through NotifyTask. The orderId field is the state shared between doPay
 * and the listener.
 */
package com.jallatro.pay.ct189;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.PaymentChannel;
import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class CT189Payment extends PaymentChannel {
	private static final String TAG = "XOPayment:CT189Pay";
	
	/**
	 * Written by every doPay and read by CT189PayListener when the result arrives, so it always
	 * holds the most recent order.
	 */
	String orderId;
	
	/**
	 * Builds gameId + "_" + a 14-digit timestamp and passes it to strLen2 with 24. A 5-character
	 * game id gives 5 + 1 + 14 = 20 characters before that call.
	 */
	private static String makeOrderId(String gameId) {
		// A formatter is created on each call, so no SimpleDateFormat instance is shared between
		// threads.
		final Format f = new SimpleDateFormat("yyyyMMddHHmmss");
		String s = gameId + "_" + f.format(new Date());
		return PubUtils.strLen2(s, 24);
	}
	
	public CT189Payment(Activity activity, Payment payment) {
		super(activity, payment);
		PayLog.Log(TAG, "init...");
		EgamePay.init(activity);
	}
	
	private void initSdk() {
		PayLog.Log(TAG, "init...");
		EgamePay.init(activity);
	}
	
	@Override
	public void doPay(int requestCode, int price, String xuntoBuyId,
			String gameTradeNum, String other, PayCallback callback) {
		super.doPay(requestCode, price, xuntoBuyId, gameTradeNum, other, callback);
		PayLog.Log(TAG, "pay：rmb=" + price + ",xo=" + gameTradeNum);
		final HashMap<String, String> param = new HashMap<String, String>();
		final String productId = Payment.config.getCT189ProductCode(price, xuntoBuyId);
		// The order id is built even when the lookup below fails.
		orderId = makeOrderId(gameTradeNum);
		// Without a billing code the caller gets result 2 and no SDK call is made. No listener
		// exists, so no notify is sent either.
		if (productId == null) {
			payment.closeProgressDialog();
			callback.payResult(requestCode, 2, "计费代码获取失败！");
		}
		else {
			// This is the same key the listener reads back from the result map.
			param.put("toolsAlias", productId);
			EgamePay.pay(activity, param, new CT189PayListener(this, requestCode, callback));
		}
	}

	public void sendNotify(String orderId, String payCode, int status,
			String payType, String imei, String memo, String userId,
			String gameId, String channelId) {
		
		StringBuffer url = new StringBuffer(Payment.config.getCT189PayClientNotifyUrl());
		String key = "";
		// A channel code such as "12_34" overrides the caller's userId with "12" and channelId
		// with "34". A code without an underscore splits into one part and leaves both values as
		// passed.
		if (Payment.channelCode != null && !Payment.channelCode.equals("")) {
			final String[] cp = Payment.channelCode.split("_");
			if (cp.length > 1) {
				userId = cp[0];
				channelId = cp[1];
			}
		}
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
		// The key signs, in order, amount, code, status, order id, user id, app id and the app
		// key. Imei, toicp, memo and versionCode are not part of the hash.
		key = PubUtils.MD5(payType + payCode + status + orderId + userId + gameId + Payment.config.getCT189PayAppKey());
		url.append("&key=" + key);
		PayLog.Log(TAG, "Send:" + url.toString());
		NotifyTask task = new NotifyTask(this, url);
		// The request is sent off the calling thread, and nothing is reported back to the caller.
		new Thread(task).start();
	}
}
