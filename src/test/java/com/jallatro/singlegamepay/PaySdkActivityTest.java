/*
 * Robolectric tests of PaySdkActivity's own work apart from billing: the startup login report and
 * SDK setup, app info, carrier detection, toasts, the exit prompt, the more-games page, event
 * reports and analytics hooks. Each test starts a fresh activity through Host.start with a SIM
 * operator code. Most tests check side effects through the requests the server receives, or
 * through the log lines each SDK writes under its own tag.
 */
package com.jallatro.singlegamepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** PaySdkActivity's own jobs: the start, app info, toasts, exit, more games, events and analytics. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkActivityTest {

	@Test
	public void theStartSetsUpPaymentAnalyticsAndTheLogin() throws Exception {
		Host.start("46000");
		// Startup sends a login event; PayTest.query splits the request's query string into
		// decoded fields.
		Map<String, String> login = PayTest.query(Host.awaitRequest("event=login_1"));
		assertEquals("1047", login.get("gameId"));
		assertEquals("1000", login.get("appId"));
		// The expected key is CheckMd5's signature hash of the certificate that Host.start
		// installs from cert.der, combined with a fixed string.
		assertEquals(new CheckMd5().parseSignature(Host.certificate(), "iisnglepqsdgetttl"), login.get("key"));
		// The SDK setups are checked through the lines written under their log tags rather than
		// through their state.
		assertTrue(Host.logs("MMIAPHandler").contains("init finish:初始化结果：初始化成功"));
		assertTrue(Host.logs("StatService").contains("setAppKey YOUR_BAIDU_MOBSTAT_KEY"));
		assertTrue(Host.logs("StatService").contains("setAppChannel 1000"));
	}

	@Test
	public void appInfoComesFromTheManifestAndAssets() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		// The version name, code and package come from the manifest, and the app id comes from the
		// assets.
		assertEquals("1.3.0", activity.getVserionName("Game"));
		assertEquals(1, activity.getVserionCode("Game"));
		assertEquals("com.jallatro.singlegamepay", activity.getGamePackageName("Game"));
		assertEquals("1000", activity.getAppid("Game"));
	}

	@Test
	public void getImsiTellsTheCarrier() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// Each operator code maps to a carrier number: 46000, 46002 and 46007 give 1; 46001 and
		// 46006 give 2; 46003, 46005 and 46011 give 3; an unknown code such as 310260 gives 0.
		String[] operators = { "46000", "46002", "46007", "46001", "46006", "46003", "46005", "46011", "310260" };
		int[] carriers = { 1, 1, 1, 2, 2, 3, 3, 3, 0 };
		for (int i = 0; i < operators.length; i++) {
			shadowOf(telephony).setSimOperator(operators[i]);
			// The operator code is the assertion message, so a failure names the code that mapped
			// wrongly.
			assertEquals(operators[i], carriers[i], activity.getImsi("Game"));
		}
	}

	@Test
	public void pushToastShowsTheText() throws Exception {
		Host.start("46000").pushToast("你好");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitPromptCancelKeepsTheGame() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		// The looper is idled so any posted work has run before the latest dialog is read.
		activity.exitGame("Menu");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Pressing the negative button must close the prompt and leave the activity running.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void showMoreOpensTheGamesPage() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		activity.showMore("Menu");
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the intent instead of launching it, and getNextStartedActivity
		// returns that intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://wapgame.189.cn/", intent.getDataString());
	}

	@Test
	public void eventsReachTheMessageServer() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		// The four-string onEvent fills event, subevent, param and sucflag; the five-string form
		// also fills params; onExitEvent sends the event tuichu.
		activity.onEvent("shop", "buy", "gold", "1");
		activity.onEvent("level", "pass", "3", "0", "stars=2");
		activity.onExitEvent();
		// Each request is sent from its own thread and may arrive in any order, so each one is
		// awaited by its event name.
		Map<String, String> four = PayTest.query(Host.awaitRequest("event=shop"));
		assertEquals("buy", four.get("subevent"));
		assertEquals("gold", four.get("param"));
		assertEquals("1", four.get("sucflag"));
		assertEquals("stars=2", PayTest.query(Host.awaitRequest("event=level")).get("params"));
		assertEquals("1047", PayTest.query(Host.awaitRequest("event=tuichu")).get("gameId"));
	}

	@Test
	public void umengEventAndLifecycleReachTheAnalytics() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		// setEvent reaches one analytics tag, while pausing and resuming the activity must reach
		// all three, each logging onPause.
		activity.setEvent("Game", "OnEvent", "level_up", "", 1);
		Host.controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.logs("UMGameAgent").contains("onEvent level_up"));
		for (String sdk : new String[] { "StatService", "MobileAgent", "UMGameAgent" }) {
			assertTrue(sdk, Host.logs(sdk).contains("onPause"));
		}
	}
}
