/*
 * Base for the carrier billing channels. It holds the activity, the owning Payment and the app id
 * read at construction, and doPay stores the price and game id of the current order in fields.
 * NotifyTask sends a prepared notify URL as a GET and only logs the answer; it is a Runnable so it
 * can run on its own thread.
 */
package com.jallatro.pay;

import android.app.Activity;

import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 各运营商支付渠道的基类
 */
public abstract class PaymentChannel {
	public Activity activity;
	public Payment payment;
	public String appId;
	public String gameId;
	// 本次订购的金额，通知服务器时作为 amount
	public int payType;

	public PaymentChannel(Activity activity, Payment payment) {
		this.activity = activity;
		this.payment = payment;
		this.appId = Payment.getAppid();
	}

	public void doPay(int requestCode, int price, String buyId,
			String tradeNo, String gameId, PayCallback callback) {
		this.payType = price;
		this.gameId = gameId;
	}

	/**
	 * 在新线程中向服务器发送通知
	 */
	public static class NotifyTask implements Runnable {
		private PaymentChannel channel;
		/**
		 * The buffer is read only when run starts, so anything appended to it before then is part
		 * of the request.
		 */
		private StringBuffer url;

		public NotifyTask(PaymentChannel channel, StringBuffer url) {
			this.channel = channel;
			this.url = url;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// The tag carries the concrete channel's class name, so answers from different
				// channels can be told apart in the log.
				PayLog.Log("XOPayment:" + channel.getClass().getSimpleName(),
						"notify answer:" + PubUtils.convertStreamToString(conn.getInputStream()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
