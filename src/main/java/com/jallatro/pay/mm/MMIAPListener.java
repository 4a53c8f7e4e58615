/*
 * Init-time listener for the MM Purchase SDK. Only onInitFinish does any work: it turns the code
 * into a readable reason with Purchase.getReason and posts it to the MMIAPHandler as MSG_INIT, so
 * the logging runs on that handler's thread. Purchase results are handled by MMPayListener
 * instead.
 */
package com.jallatro.pay.mm;

import android.os.Message;

import com.jallatro.pay.util.PayLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class MMIAPListener implements OnPurchaseListener{
	private MMIAPHandler handler;
	
	private String status;
	
	public MMIAPListener(MMIAPHandler handler) {
		PayLog.Log("MMIAPListener", "init...");
		this.handler = handler;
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
	public void onBillingFinish(int arg0, HashMap arg1) {
		
	}

	@Override
	public void onInitFinish(int code) {
		PayLog.Log("MMIAPListener", "Init finish, status code = " + code);
		// obtainMessage binds the message to this handler, so sendToTarget delivers it there.
		Message msg = this.handler.obtainMessage(MMIAPHandler.MSG_INIT);
		String status = "初始化结果：" + Purchase.getReason(code);
		msg.obj = status;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
		
	}
}
