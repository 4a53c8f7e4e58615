/*
 * Receives the Unipay listener's result for one pay request and closes the progress dialog. It
 * maps the result flag to a callback code and reports the same outcome to the notify server
 * through the owning UnicomWoPay, which supplies the trade number, pay type, device id and game
 * id.
 */
package com.jallatro.pay.unicom;

import com.unicom.dcLoader.Utils;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

/**
 * 内部使用类 用于支付结果回调
 * 
 *
 */
final class PayResultHandler implements  Utils.UnipayPayResultListener{
	/**
	 * Owning channel. Its tradeNo is read only when the result arrives, so it holds whatever the
	 * latest doPay stored.
	 */
	private UnicomWoPay owner;
	private int requestCode;
	private PayCallback callback;
	public PayResultHandler(UnicomWoPay unicomWoPay, int requestCode,
			PayCallback callback) {
		owner = unicomWoPay;
		this.requestCode = requestCode;
		this.callback = callback;
	}
	
	@Override
	public final void PayResult(String paycode, int flag, int flag2,
			String error) {
		this.owner.payment.closeProgressDialog();
		PayLog.Log("XOPayment:UnicomWoPay", "UnipayPayResultListener:"+paycode+":flag="+flag+",flag2="+flag2+":error:"+error);
		// Flag 1 maps to callback code 0 and server status 2, flag 2 to 2 and -1, flag 3 to 1 and
		// -2, and any other flag to 2 and -3. The memo joins error and flag2, so error "x" with
		// flag2 5 sends "x5". The game id is sent as user id, app id and toicp alike.
		switch (flag) {
		case 1:
			callback.payResult(requestCode, 0, "订购成功");
			this.owner.sendNotify(this.owner.tradeNo,
					paycode, 2, owner.payType + "", PubUtils.getImei(owner.activity), error + flag2, owner.gameId + "", owner.gameId + "",
					owner.gameId + ""); // 告诉服务器的2表示成功
			break;
		case 2:
			callback.payResult(requestCode, 2, "订购失败");
			this.owner.sendNotify(this.owner.tradeNo,
					paycode, -1, owner.payType + "", PubUtils.getImei(owner.activity), error + flag2, owner.gameId + "", owner.gameId + "",
					owner.gameId + "");// 告诉服务器的-1表示失败
			break;
		case 3:
			callback.payResult(requestCode, 1, "订购取消");
			this.owner.sendNotify(this.owner.tradeNo,
					paycode, -2, owner.payType + "", PubUtils.getImei(owner.activity), error + flag2, owner.gameId + "", owner.gameId + "",
					owner.gameId + "");// 告诉服务器的-2表示取消
			break;
		default:
			callback.payResult(requestCode, 2, "未知错误");
			this.owner.sendNotify(this.owner.tradeNo,
					paycode, -3, owner.payType + "", PubUtils.getImei(owner.activity), error + flag2, owner.gameId + "", owner.gameId + "",
					owner.gameId + "");// 告诉服务器的-3表示未知
			break;
		}
	}
}
