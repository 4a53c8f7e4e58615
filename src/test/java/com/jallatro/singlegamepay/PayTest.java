/*
 * Robolectric tests of showPaySDK for each carrier, called the way Unity calls it. Each test
 * checks the code|text answer sent to the Unity object and the notify requests the server
 * receives; code 0 is success, 1 is failed or cancelled, and 2 is failed. Each billing SDK's
 * static paid flag decides whether a purchase succeeds. Host.start clears those flags, so a test
 * sets its carrier's flag after starting and before paying. query turns a request line into its
 * decoded query fields for the checks.
 */
package com.jallatro.singlegamepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.ffcs.inapppaylib.PayHelper;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.PubUtils;
import com.unicom.dcLoader.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** showPaySDK as Unity calls it, for each carrier, answered by the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Keeps fields in request order and splits each pair at its first '=', so decoded values may
	 * contain '='. For example, /x?a=1&b=c%3Dd gives {a=1, b=c=d}.
	 */
	static Map<String, String> query(String request) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Without a '?', indexOf returns -1 and the whole string is parsed as the query.
		for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}

	@Test
	public void chinaMobileUnpaidIsReportedAsFailed() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		// The arguments are object, method, order id, price 2 and product id "1".
		activity.showPaySDK("Shop", "OnPay", "order1", 2, "1");
		// Carrier 1 reports an unpaid order as 1 and sends status -2 both to its notify path and
		// to the error-code path.
		assertEquals("Shop.OnPay(1|订购失败)", Host.awaitUnity("OnPay"));
		assertEquals("-2", query(Host.awaitRequest("/mm_notify")).get("status"));
		assertEquals("-2", query(Host.awaitRequest("/payErrorCode.jsp")).get("status"));
	}

	@Test
	public void chinaMobilePaidSendsASignedNotify() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		Purchase.paid = true;
		activity.showPaySDK("Shop", "OnPay", "order1", 2, "1");
		assertEquals("Shop.OnPay(0|订购成功)", Host.awaitUnity("OnPay"));
		Map<String, String> notify = query(Host.awaitRequest("/mm_notify"));
		assertEquals("2", notify.get("status"));
		// amount is the price 2. The key is the MD5 of the string 2SUCCESS2, the order id,
		// 10471047 and the mm payAppKey from the config, concatenated in that order.
		assertEquals("2", notify.get("amount"));
		assertEquals(PubUtils.MD5("2SUCCESS2" + notify.get("orderid") + "10471047" + Payment.config.getMmPayAppKey()),
				notify.get("key"));
	}

	@Test
	public void chinaUnicomUnpaidAndPaid() throws Exception {
		PaySdkActivity activity = Host.start("46001");
		activity.showPaySDK("Shop", "OnPay", "order1", 2, "1");
		// Carrier 2 reports an unpaid order as 2 and notifies status -1.
		assertEquals("Shop.OnPay(2|订购失败)", Host.awaitUnity("OnPay"));
		assertEquals("-1", query(Host.awaitRequest("/unicom_notify")).get("status"));

		// Host.start runs again to reset the singletons and the paid flags, so the paid flag is
		// set after it.
		activity = Host.start("46001");
		Utils.paid = true;
		activity.showPaySDK("Shop", "OnPay", "order2", 2, "1");
		assertEquals("Shop.OnPay(0|订购成功)", Host.awaitUnity("OnPay"));
		assertEquals("2", query(Host.awaitRequest("/unicom_notify")).get("status"));
	}

	@Test
	public void chinaTelecomUnpaidAndPaid() throws Exception {
		PaySdkActivity activity = Host.start("46003");
		activity.showPaySDK("Shop", "OnPay", "order1", 6, "2");
		assertEquals("Shop.OnPay(2|订购失败)", Host.awaitUnity("OnPay"));
		assertEquals("-1", query(Host.awaitRequest("/ct189_notify")).get("status"));

		activity = Host.start("46003");
		EgamePay.paid = true;
		activity.showPaySDK("Shop", "OnPay", "order2", 6, "2");
		assertEquals("Shop.OnPay(0|订购成功)", Host.awaitUnity("OnPay"));
		Map<String, String> notify = query(Host.awaitRequest("/ct189_notify"));
		// The notify carries the product code configured for price 6 and product 2.
		assertEquals("TOOL2", notify.get("code"));
		assertEquals("2", notify.get("status"));
	}

	@Test
	public void chinaTelecomOpenPayPaidAndFailed() throws Exception {
		PaySdkActivity activity = Host.start("46003");
		// Clearing the instance lets initPay build a new Payment with ctOpenPayType 0, which
		// selects CTOpenPayment instead of CT189Payment.
		Host.clear(Payment.class, "instance");
		activity.initPay(activity, 0);
		PayHelper.paid = true;
		activity.showPaySDK("Shop", "OnPay", "order1", 2, "1");
		assertTrue(Host.awaitUnity("OnPay").startsWith("Shop.OnPay(0|"));

		activity = Host.start("46003");
		Host.clear(Payment.class, "instance");
		activity.initPay(activity, 0);
		activity.showPaySDK("Shop", "OnPay", "order2", 2, "1");
		assertTrue(Host.awaitUnity("OnPay").startsWith("Shop.OnPay(2|"));

		final List<String> answers = new ArrayList<String>();
		// Calling pay directly checks that requestCode 7 reaches the callback unchanged, together
		// with result code 2.
		Payment.getInstance(activity, 0).pay(7, 2, "1", "order3", new PayCallback() {
			@Override
			public void payResult(int requestCode, int resultCode, String msg) {
				answers.add(requestCode + "|" + resultCode);
			}
		});
		// The looper is idled so a result posted to the main thread is delivered before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[7|2]", answers.toString());
	}

	@Test
	public void aSecondPayWithinFiveSecondsOfAPaidOneIsRefused() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		Purchase.paid = true;
		activity.showPaySDK("Shop", "OnPay", "order1", 2, "1");
		Host.awaitUnity("OnPay(0|");
		// The second order comes right after a paid one; Host.start has reset
		// PaySdkActivity.payTime to 0, so only this test's first payment can trigger the refusal.
		activity.showPaySDK("Shop", "OnPay", "order2", 2, "1");
		assertEquals("Shop.OnPay(2|fail)", Host.awaitUnity("OnPay(2|"));
		assertEquals("亲，您的操作太频繁啦~~~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownProductOrCarrierIsAFailureAnswer() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		// Price 3 matches no product for id 1, so no billing code is found and the answer is 2
		// with that message.
		activity.showPaySDK("Shop", "OnPay", "order1", 3, "1");
		assertEquals("Shop.OnPay(2|计费代码获取失败！)", Host.awaitUnity("OnPay"));

		// Operator 310260 maps to carrier 0, which has no channel, so Payment answers 2 at once.
		activity = Host.start("310260");
		activity.showPaySDK("Shop", "OnPay", "order2", 2, "1");
		assertTrue(Host.awaitUnity("OnPay").startsWith("Shop.OnPay(2|"));
	}
}
