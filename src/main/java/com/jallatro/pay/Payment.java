/*
 * Entry point for in-app purchase. The first getInstance builds the single Payment, loads
 * PayConfig into the static config, caches the app id, and picks one PaymentChannel from the
 * carrier number PubUtils.getIMSI returns. pay shows a progress dialog and hands the order to that
 * channel, which reports through the caller's PayCallback; closeProgressDialog dismisses that
 * dialog.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.ProgressDialog;

import com.jallatro.pay.ct189.CT189Payment;
import com.jallatro.pay.ctopen.CTOpenPayment;
import com.jallatro.pay.mm.MmPayment;
import com.jallatro.pay.unicom.UnicomWoPay;
import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

/**
 * 支付入口：按SIM卡的运营商选择支付渠道
 */
public class Payment {
	private static final String TAG = "XOPayment";
	public static PayConfig config;
	// 渠道号，由游戏设置，格式 userId_channelId
	public static String channelCode;
	private static Payment instance;
	private static String appid;

	private Activity activity;
	private PaymentChannel channel;
	private ProgressDialog progressDialog;
	private long lastPayTime;

	/**
	 * Later calls return the first instance and ignore their arguments, so the activity and
	 * ctOpenPayType of the first call stay fixed; tests clear the field to pick a channel again.
	 */
	public static Payment getInstance(Activity activity, int ctOpenPayType) {
		if (instance == null) {
			instance = new Payment(activity, ctOpenPayType);
		}
		return instance;
	}

	private Payment(Activity activity, int ctOpenPayType) {
		this.activity = activity;
		// config and appid are static and are set before the channel is built, because
		// PaymentChannel's constructor reads Payment.getAppid().
		config = new PayConfig(activity);
		appid = PubUtils.getAppID(activity);
		switch (PubUtils.getIMSI(activity)) {
		case 1:
			channel = MmPayment.getInstance(activity, this);
			break;
		case 2:
			channel = new UnicomWoPay(activity, this);
			break;
		case 3:
			// For carrier 3, a negative ctOpenPayType picks CT189Payment, and zero or above picks
			// CTOpenPayment.
			channel = ctOpenPayType < 0 ? new CT189Payment(activity, this) : new CTOpenPayment(activity, this);
			break;
		default:
			PayLog.Log(TAG, "no payment for this SIM card");
		}
	}

	public static String getAppid() {
		return appid;
	}

	public void pay(int requestCode, int rmb, String productId, String xo, PayCallback callback) {
		// With no channel, the failure is reported at once with resultCode 2 and no dialog is
		// shown.
		if (channel == null) {
			callback.payResult(requestCode, 2, "不支持的SIM卡，无法支付");
			return;
		}
		progressDialog = ProgressDialog.show(activity, null, "正在支付，请稍候...");
		channel.doPay(requestCode, rmb, productId, xo, PubUtils.getGameID(activity), callback);
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void updatePayTimes(long time) {
		lastPayTime = time;
	}
}
