/*
 * Runs a pay request through the Unipay SDK. doPay looks up the pay code and product name for the
 * amount and product, stores a fresh trade number in tradeNo, and hands the SDK a
 * PayResultHandler, which later calls sendNotify. sendNotify builds a signed query URL from the
 * result and runs a NotifyTask with it on a new thread, so the caller does not wait on the
 * network.
 */
package com.jallatro.pay.unicom;

import android.app.Activity;

import com.unicom.dcLoader.Utils;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.PaymentChannel;
import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 联通沃商店支付
 *
 */
public final class UnicomWoPay extends PaymentChannel {
	private static final String LOG_TAG = "XOPayment:" + "UnicomWoPay";
	/**
	 * Set by every doPay and read by PayResultHandler when the SDK reports back.
	 */
	String tradeNo;

	public UnicomWoPay(Activity activity, Payment p) {
		super(activity, p);
		PayLog.Log(LOG_TAG, "init...");
	}

	/**
	 * 创建订单号 格式 前缀 + "_"+日期时间精度到秒，不够24位后面用0补足
	 * @param gameid 订单号前缀
	 * @return 订单号
	 */
	private static String makeOrderId(String gameid) {
		String pattern = "yyyyMMddHHmmss";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String str = format.format(new Date());

		StringBuilder orderId = new StringBuilder();
		orderId.append(gameid);
		orderId.append("_");
		orderId.append(str);

		// A gameid of "abcd" gives 4 + 1 + 14 = 19 characters, which are padded with five zeros to
		// 24. A prefix long enough to pass 24 is kept whole, not cut.
		return PubUtils.strLen2(orderId.toString(), 24);
	}

	private static void logInit() {
		PayLog.Log(LOG_TAG, "init...");
	};

	@Override
	public final void doPay(int requestCode, int chargeNumber, String productId,
			String orderId, String gameId, PayCallback callback) {
		super.doPay(requestCode, chargeNumber, productId, orderId, gameId, callback);
		PayLog.Log(LOG_TAG, "pay：rmb=" + chargeNumber + ",xo=" + orderId);
		String paycode = Payment.config.getUnicomWoProductNum(chargeNumber,
				productId);
		String payName = Payment.config.getUnicomWoProductName(chargeNumber,
				productId);

		// 生成订单编号
		this.tradeNo = makeOrderId(orderId);
		// 调起沃商店支付
		if (paycode == null || payName == null) {
			// No SDK call is made in this case, so the callback gets code 2 directly and no server
			// notify is sent.
			payment.closeProgressDialog();
			callback.payResult(requestCode, 2, "计费代码获取失败！");
			return;
		}

		Utils.getInstances().pay(activity, paycode, new PayResultHandler(this, requestCode, callback));
	}

	

	/***
	 * 发送给后台服务器通知
	 * 
	 * @param tradeNo
	 *            订单号
	 * @param transId
	 *            是支付的计费点代码
	 * @param result
	 *            支付状态
	 * @param info
	 *            备注信息
	 */
	public final void sendNotify(String tradeNo, String transId, int result,
			String payType, String imei, String info, String userId,
			String appId, String toicp) {
		StringBuffer sb = new StringBuffer(Payment.config.getUnicomWoPayClientNotifyUrl());
		sb.append("?amount=" + payType);
		sb.append("&code=" + transId);
		sb.append("&status=" + result);
		sb.append("&orderid=" + tradeNo);
		sb.append("&userid=" + userId);
		sb.append("&appid=" + appId);
		sb.append("&imei=" + imei);
		sb.append("&toicp=" + toicp);
		// Only the memo is URL-encoded; the other values go into the query as given.
		sb.append("&memo=" + PubUtils.urlEncodeUTF(info));
		sb.append("&versionCode=" + PubUtils.getVersionCode(activity));
		// The key signs amount, code, status, orderid, userid and appid, in that order, followed
		// by the app key. Any change to these values or their order must match the server. The
		// imei, toicp, memo and versionCode values are not signed.
		String key = PubUtils.MD5(payType + transId + result + tradeNo + userId + appId + Payment.config.getUnicomWoPayAppKey());
		sb.append("&key=" + key);
		PayLog.Log(LOG_TAG, "Send:" + sb.toString());
		// 在新线程中发送通知
		NotifyTask r = new NotifyTask(this,sb);
		new Thread(r).start();

	}

}
