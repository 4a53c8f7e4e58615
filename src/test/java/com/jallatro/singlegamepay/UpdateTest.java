/*
 * Robolectric tests of the update flow. initUpdateGame asks the server for the newest version and
 * offers an upgrade to the Unity object only when that version is above the installed one. It also
 * saves each carrier's charge type in the paysdf shared preferences. downLoadUrl then fetches the
 * package and hands the saved file to the installer.
 */
package com.jallatro.singlegamepay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.jallatro.stubserver.GameServerStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The preferences are written from a background thread, so the check waits for otherCharge,
	 * polling every 20 ms up to 500 times.
	 */
	private static SharedPreferences awaitPrefs(PaySdkActivity activity) throws InterruptedException {
		SharedPreferences prefs = activity.getSharedPreferences("paysdf", 0);
		for (int i = 0; i < 500 && !prefs.contains("otherCharge"); i++) {
			Thread.sleep(20);
		}
		return prefs;
	}

	@Test
	public void aNewerVersionIsOfferedToUnity() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		activity.initUpdateGame("Updater", "OnUpdate");
		// The message fields run isUpdate|url|type|title|items|name, the order of
		// IShowUpgrade.showUpgrade's parameters.
		assertEquals("Updater.OnUpdate(true|http://update.example:9000" + GameServerStub.APK_PATH
				+ "|1|发现新版本|版本2|game_update.apk)", Host.awaitUnity("OnUpdate"));
		SharedPreferences prefs = awaitPrefs(activity);
		// Each carrier's charge type is saved under its own key, with otherCharge set to 0.
		assertEquals(1, prefs.getInt("chinaMobile", -1));
		assertEquals(2, prefs.getInt("unicom", -1));
		assertEquals(3, prefs.getInt("telicom", -1));
		assertEquals(0, prefs.getInt("otherCharge", -1));
	}

	@Test
	public void anUpToDateGameOnlySavesTheChargeTypes() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		// Lowering the server's newest version from 2 to the installed 1 must suppress the offer,
		// while the charge types are still saved.
		GameServerStub.newestVersion = 1;
		activity.initUpdateGame("Updater", "OnUpdate");
		assertEquals(3, awaitPrefs(activity).getInt("telicom", -1));
		// A short wait gives any late Unity message time to appear before checking that none
		// arrived.
		Thread.sleep(200);
		assertTrue(Host.unity().isEmpty());
	}

	@Test
	public void theDownloadIsSavedAndHandedToTheInstaller() throws Exception {
		PaySdkActivity activity = Host.start("46000");
		activity.initUpdateGame("Updater", "OnUpdate");
		Host.awaitUnity("OnUpdate");
		String url = "http://update.example:9000" + GameServerStub.APK_PATH;
		// The toast appears at once, while the download runs off the main thread and starts the
		// installer when it finishes, so the intent is polled.
		activity.downLoadUrl(url, "game_update.apk", "game");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始更新...", ShadowToast.getTextOfLatestToast());
		Intent install = null;
		for (int i = 0; i < 500 && install == null; i++, Thread.sleep(20)) {
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent points to must hold exactly the bytes the server served.
		assertArrayEquals(GameServerStub.APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
