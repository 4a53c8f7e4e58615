/*
 * Robolectric tests of the game-server calls PaySdkActivity makes: exchange codes, the activity
 * list and game configs. Each answer is checked through the message delivered to a Unity object,
 * written as object.method(message). Host.start resets shared state and the SIM operator first, so
 * each test begins fresh.
 */
package com.jallatro.singlegamepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game-server calls, through TankManager's client, answered by the com.pxiaoao stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

	@Test
	public void anExchangeCodeIsGoodOnce() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		activity.subExchangeCode("VIP2026", "Gift", "OnCode");
		// The answer is code|text|rewards, and 1 means the code was redeemed.
		assertEquals("Gift.OnCode(1|兑换成功|[gold*1000, diamond*20])", Host.awaitUnity("OnCode"));
		// The toast is posted to the main looper, so the looper is idled before the latest toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// Redeeming the same code again must answer 0. The test awaits "OnCode(0" because the
		// first OnCode message is still in the log and would match a plain "OnCode".
		activity.subExchangeCode("VIP2026", "Gift", "OnCode");
		assertEquals("Gift.OnCode(0|兑换码已使用|[])", Host.awaitUnity("OnCode(0"));
		activity.subExchangeCode("NOPE", "Gift", "OnCode");
		assertEquals("Gift.OnCode(0|兑换码不存在|[])", Host.awaitUnity("不存在"));
	}

	@Test
	public void theActivityListReachesUnityAndTankManager() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		activity.AllActivityList("Events", "OnList");
		// Entries are separated by | and their fields are joined by _; the trailing | is part of
		// the message.
		assertEquals("Events.OnList(34_5_10|12_2027-01-31 23:59:59|21_2027-02-14 12:00:00|)", Host.awaitUnity("OnList"));
		// The same list is also kept in TankManager, so the parsed entries are checked there too.
		assertEquals(10, TankManager.getInstance(activity).getGameActivity(34).getG2());
		assertEquals(12, TankManager.getInstance(activity).getGameActivity(12).getType());
	}

	@Test
	public void aGameConfigIsNamedWithItsVersion() throws Exception {
		Host.start("46000").getGameConfig("Config", "OnConfig", "shop");
		// The config answer starts with the name plus .json and the version number.
		assertTrue(Host.awaitUnity("OnConfig").startsWith("Config.OnConfig(shop.json|3|"));
	}
}
