/*
 * Each call's first word names a method and the remaining words are its arguments. Public methods
 * are matched by name and argument count. A word becomes an Integer where the parameter is int and
 * stays a String otherwise. After each call the main looper is idled so background answers can
 * land. The test then prints the Unity messages, the latest toast and dialog, the started
 * activities and the server requests.
 */
package com.jallatro.singlegamepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.jallatro.stubserver.GameServerStub;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, left out of the default test run: does the host's part, calls PaySdkActivity's public
 * methods by name as Unity does (calls separated by ';'), and prints what came back.
 *   mvn -q test -Dtest=StartExample -Dsim=46000 -Dcall="showPaySDK Shop OnPay order1 2 1"
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		PaySdkActivity activity = Host.start(System.getProperty("sim", "46000"));
		// sim and call are system properties that default to operator 46000 and a getAppid call.
		for (String call : System.getProperty("call", "getAppid Game").split(";")) {
			// Words are split on single spaces, so an argument cannot contain a space.
			String[] words = call.trim().split(" ");
			for (Method method : PaySdkActivity.class.getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				// Every public method with that name and arity is invoked, so overloads of equal
				// arity would all run.
				if (method.getName().equals(words[0]) && types.length == words.length - 1) {
					Object[] args = new Object[types.length];
					for (int i = 0; i < args.length; i++) {
						// For example, "showPaySDK Shop OnPay order1 2 1" gives Shop, OnPay,
						// order1, Integer 2 and "1", matching showPaySDK(String, String, String,
						// int, String).
						args[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
					}
					System.out.println(call.trim() + " returned " + method.invoke(activity, args));
				}
			}
			// About one second per call, 50 rounds of 20 ms, for answers from background threads
			// to arrive.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		}
		for (String message : Host.unity()) {
			System.out.println("UnitySendMessage " + message);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage() + (dialog.isShowing() ? " (showing)" : ""));
		}
		// getNextStartedActivity removes each intent it returns, so the loop drains them all.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("started activity: " + started);
		}
		for (String request : GameServerStub.requests) {
			System.out.println("server got " + request);
		}
	}
}
