/*
 * Relays the outcome of one Egame payment started by CT189Payment to two places: the game's
 * PayCallback, with status 0 for success, 1 for cancel and 2 for failure, and the notify server
 * through CT189Payment.sendNotify, with status 2, -2 or -1. Each handler first closes the progress
 * dialog, then reads the billing code back from the "toolsAlias" entry of the result map, logs it
 * and reports. Only success also records the pay time.
 */
package com.jallatro.pay.ct189;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

import java.util.Map;

final class CT189PayListener implements EgamePayListener {
	
	private int requestCode;
	private PayCallback callback;
	private CT189Payment ct189Payment;
	
	public CT189PayListener(CT189Payment ct189Payment, int requestCode, PayCallback callback) {
		this.ct189Payment = ct189Payment;
		this.requestCode = requestCode;
		this.callback = callback;
	}
	
	@Override
	public void payCancel(Map map) {
		ct189Payment.payment.closeProgressDialog();
		String payCode = (String) map.get("toolsAlias");
		PayLog.Log("XOPayment:CT189Pay", "IEgamePayListener payCancel:"	+ payCode);
		callback.payResult(requestCode, 1, "订购取消");
		// The order id is read from the payment's field at callback time, so a later doPay on the
		// same CT189Payment would already have replaced it.
		ct189Payment.sendNotify(ct189Payment.orderId, payCode, -2,
				ct189Payment.payType + "", PubUtils.getImei(ct189Payment.activity), "",
				ct189Payment.gameId + "", ct189Payment.gameId + "", ct189Payment.gameId + "");
	}

	@Override
	public void payFailed(Map map, int code) {
		ct189Payment.payment.closeProgressDialog();
		String payCode = (String) map.get("toolsAlias");
		PayLog.Log("XOPayment:CT189Pay", "IEgamePayListener payFailed:"	+ payCode + ",code:" + code);
		callback.payResult(requestCode, 2, "订购失败");
		// The SDK failure code is passed as the memo, which sendNotify URL-encodes into the query.
		ct189Payment.sendNotify(ct189Payment.orderId, payCode, -1,
				ct189Payment.payType + "", PubUtils.getImei(ct189Payment.activity), code + "",
				ct189Payment.gameId + "", ct189Payment.gameId + "", ct189Payment.gameId + "");
	}

	@Override
	public void paySuccess(Map map) {
		ct189Payment.payment.closeProgressDialog();
		String payCode = (String) map.get("toolsAlias");
		PayLog.Log("XOPayment:CT189Pay", "IEgamePayListener paySuccess:" + payCode);
		callback.payResult(requestCode, 0, "订购成功");
		ct189Payment.sendNotify(ct189Payment.orderId, payCode, 2,
				ct189Payment.payType + "", PubUtils.getImei(ct189Payment.activity), "",
				ct189Payment.gameId + "", ct189Payment.gameId + "", ct189Payment.gameId + "");
		// Only success updates the pay time. This runs after the notify thread has been started.
		ct189Payment.payment.updatePayTimes(System.currentTimeMillis());
	}
}
