package com.jallatro.pay;

/**
 * 支付结果回调 resultCode: 0 成功, 1 失败或取消, 2 失败
 */
public interface PayCallback {
	/**
	 * requestCode comes back as the caller passed it to pay, so answers can be told apart.
	 */
	void payResult(int requestCode, int resultCode, String msg);
}
