/*
 * Handles the billing result of one MM order. It closes the progress dialog, sorts the code into
 * success, cancel or failure, and reports to the PayCallback, to MmPayment.sendNotify and to
 * MmPayment.reportError. The order id sent in the notify is made at result time from the payment's
 * gameId and the current time. The other SDK callbacks are empty.
 */
package com.jallatro.pay.mm;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

final class MMPayListener implements OnPurchaseListener {

	private MmPayment payment;
	private PayCallback callback;
	private int requestCode;
	
	public MMPayListener(MmPayment payment, int requestCode, PayCallback callback) {
		this.payment = payment;
		this.requestCode = requestCode;
		this.callback = callback;
	}
	/**
	 * Same format as CT189Payment's order id: gameId, "_", a 14-digit timestamp, then passed to
	 * strLen2 with 24.
	 */
	private static String makeOrderId(String gameId) {
		final Format f = new SimpleDateFormat("yyyyMMddHHmmss");
		String s = gameId + "_" + f.format(new Date());
		return PubUtils.strLen2(s, 24);
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		payment.payment.closeProgressDialog();
		String status = null;
		PayLog.Log("XOPayment:MmPay", "billing finish, status code = " + code);
		String reason = null;
		// Codes 102, 104 and 1001 count as success. The callback gets 0 first, then a notify with
		// "SUCCESS"/2 and an error report with status 2 follow.
		if (code == 102 || code == 104 || code == 1001) {
			status = "订购成功";
			reason = status;
			callback.payResult(requestCode, 0, reason);
			payment.sendNotify(makeOrderId(payment.gameId), "SUCCESS", 2, payment.payType + "",
					PubUtils.getImei(payment.activity), "", payment.gameId + "",
					payment.gameId + "", payment.gameId + "");
			// The price stored in rmb by doPay is passed as the payType argument, which
			// reportError sends as amount.
			payment.reportError(code, 2, payment.rmb, PubUtils.getImei(payment.activity));
		}
		else if (code == 401) {
			// Code 401 is treated as cancel. Here the notify and the report go out before the
			// callback gets 1, the reverse of the success order.
			payment.sendNotify(makeOrderId(payment.gameId), "CANCEL", -2, payment.payType + "", PubUtils.getImei(payment.activity), "", payment.gameId + "",
					payment.gameId + "", payment.gameId + "");
			payment.reportError(code, -2, payment.rmb, PubUtils.getImei(payment.activity));
			reason = "订购失败";
			status = "订购失败";
			callback.payResult(requestCode, 1, reason);
		} else {
			// Every other code is a failure. The callback receives only "ErrorCode:" + code, for
			// example "ErrorCode:1200", while the readable reason goes only to the log.
			payment.sendNotify(makeOrderId(payment.gameId), "FAIL", -1, payment.payType + "", PubUtils.getImei(payment.activity), "", payment.gameId + "",
					payment.gameId + "", payment.gameId + "");
			payment.reportError(code, -1, payment.rmb, PubUtils.getImei(payment.activity));
			reason = Purchase.getReason(code);
			status = "订购失败：" + reason;
			callback.payResult(requestCode, 2, "ErrorCode:" + code);
		}
		// The status text is used only for this log line.
		PayLog.Log("XOPayment:MmPay", "billing finish:" + status);
	}

	@Override
	public void onInitFinish(int arg0) {
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
	}

}
