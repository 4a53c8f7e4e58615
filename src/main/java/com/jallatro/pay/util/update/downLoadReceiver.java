/*
 * Downloads a file synchronously in the constructor into the app's external files directory. The
 * file is named after the URL's last path segment, so a URL ending in game_update.apk yields
 * game_update.apk. When install is true, the file is opened with the package installer through an
 * ACTION_VIEW intent. The constructor blocks its thread and throws IOException on failure.
 */
package com.jallatro.pay.util.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包，下载完成后调起安装
 */
public class downLoadReceiver {

	public downLoadReceiver(Context context, String url, boolean install) throws IOException {
		File apk = new File(context.getExternalFilesDir(null), url.substring(url.lastIndexOf("/") + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(apk);
		try {
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream; the loop also stops on 0.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		if (install) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK lets the installer start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
