package com.jallatro.singlegamepay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.ffcs.inapppaylib.PayHelper;
import com.jallatro.pay.Payment;
import com.jallatro.pay.mm.MmPayment;
import com.jallatro.stubserver.GameServerStub;
import com.pxiaoao.GameClient;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part for the tests and the example: Android's (a SIM operator, a connected network,
 * READ_PHONE_STATE, the package's signing certificate), Unity's (creating PaySdkActivity) and the game
 * servers' (the stand-in on port 9000). Singletons left by an earlier test are cleared first.
 */
public class Host {
	public static ActivityController<PaySdkActivity> controller;

	public static PaySdkActivity start(String simOperator) throws Exception {
		GameServerStub.start();
		GameServerStub.requests.clear();
		ShadowLog.clear();
		// Newer than the app's version 1 unless a test lowers it after start.
		GameServerStub.newestVersion = 2;
		// Payment keeps the first carrier it sees, so its singleton must go before another SIM is
		// used.
		clear(Payment.class, "instance");
		clear(MmPayment.class, "instance");
		clear(TankManager.class, "self");
		clear(GameClient.class, "instance");
		// Reset so the pay-interval rule doesn't refuse this test's first pay.
		Field payTime = PaySdkActivity.class.getDeclaredField("payTime");
		payTime.setAccessible(true);
		payTime.set(null, 0L);
		Purchase.paid = EgamePay.paid = PayHelper.paid = Utils.paid = false;

		Application app = RuntimeEnvironment.getApplication();
		// Permission, operator and certificate must all be in place before setup builds the
		// activity.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
		// The login key is derived from these certificate bytes.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certificate()) };
		controller = Robolectric.buildActivity(PaySdkActivity.class).setup();
		return controller.get();
	}

	/**
	 * Same bytes as the signature set in start, so tests can recompute the key.
	 */
	public static byte[] certificate() throws Exception {
		InputStream in = Host.class.getResourceAsStream("/cert.der");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	/**
	 * Sets a static field to null even when private. A wrong name throws NoSuchFieldException.
	 */
	static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** What Unity's game objects received so far, as "object.method(message)". */
	public static List<String> unity() {
		return logs(UnityPlayer.TAG);
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper, for up to 10 s, until Unity receives a message containing part. */
	public static String awaitUnity(String part) throws InterruptedException {
		return await(unity(), part, "Unity");
	}

	/** Runs the main looper, for up to 10 s, until the server stand-in receives a request containing part. */
	public static String awaitRequest(String part) throws InterruptedException {
		return await(GameServerStub.requests, part, "the server");
	}

	private static String await(List<String> seen, String part, String who) throws InterruptedException {
		// Polls every 20 ms. Idling the looper runs work that background threads posted to the
		// main thread.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Copies before scanning because background threads may add entries meanwhile. The
			// first match in arrival order is returned, even one left by an earlier step.
			for (String s : new ArrayList<String>(seen == GameServerStub.requests ? seen : unity())) {
				if (s.contains(part)) {
					return s;
				}
			}
		}
		throw new AssertionError(who + " got nothing with " + part + " in: " + (seen == GameServerStub.requests ? seen : unity()));
	}
}
