/*
 * Static helpers for the pay code: network and SIM checks, device and package info, ids read from
 * asset files, and MD5 hex digests. They also cover lenient int and JSON parsing, string replace
 * and padding, key=value splitting and URL encoding. Many helpers catch failures and return a
 * fallback such as false, 0, "" or null instead of throwing.
 */
package com.jallatro.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

public class PubUtils {

	/**
	 * 判断网络是否畅通
	 */

	public static boolean IsHaveInternet(Context context) {

		// Stays false when there is no active network, when that network is not connected, or when
		// any exception is thrown.
		boolean result = false;

		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {

				result = true;

			}

		} catch (Exception e) {

		}

		return result;

	}

	public static String MD5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string when the MD5 algorithm is unavailable.
			return "";
		}
		// Each char keeps only its low 8 bits as one byte, so the digest is taken over one byte
		// per character rather than over a charset encoding.
		char[] sInt = s.toCharArray();

		byte[] b = new byte[sInt.length];

		for (int i = 0; i < sInt.length; i++) {
			b[i] = (byte) sInt[i];
		}

		byte[] bytes = digest.digest(b);
		// converting bytes into hex values
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {

			// Masking with 0xff turns the signed byte into 0..255. Values below 0x10 get a leading
			// zero, so each byte becomes two lowercase hex digits and the 16-byte digest gives 32
			// characters. For example, byte -1 becomes ff and byte 10 becomes 0a.
			int temp = bytes[i] & 0xff;
			if (temp < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(temp));
		}
		return sb.toString();
	}

	/**
	 * 将输入流转换成字符串
	 * 
	 * @param is
	 *            输入流参数
	 * @return 读取到的字符串
	 */
	public static String convertStreamToString(InputStream is) {
		// Uses the platform default charset. readLine drops line breaks, so "a\nb" comes back as
		// "ab".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			// On a read error, the lines read so far are returned; the stream is closed in either
			// case.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	public static String getAppID(Context context) {
		InputStream appidin = null;
		try {
			// Reads the xo.appid asset as GBK and joins its lines without separators. getBDID and
			// getGameID do the same for xo.bd and xo.gameid.
			appidin = context.getResources().getAssets().open("xo.appid");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		InputStreamReader appidir = null;
		try {
			appidir = new InputStreamReader(appidin, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader appidbr = new BufferedReader(appidir);

		StringBuffer appidtxt = new StringBuffer("");
		String strline;

		try {
			while ((strline = appidbr.readLine()) != null) {
				// 将文本内容追加到缓冲区
				appidtxt.append(strline);
			}
			appidbr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return appidtxt.toString();
	}

	public static String getBDID(Context context) {
		InputStream bdidin = null;
		try {
			bdidin = context.getResources().getAssets().open("xo.bd");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		InputStreamReader bdidir = null;
		try {
			bdidir = new InputStreamReader(bdidin, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bdidbr = new BufferedReader(bdidir);

		StringBuffer bdidtxt = new StringBuffer("");
		String strline;

		try {
			while ((strline = bdidbr.readLine()) != null) {
				// 将文本内容追加到缓冲区
				bdidtxt.append(strline);
			}
			bdidbr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bdidtxt.toString();
	}

	public static String getGameID(Context context) {
		InputStream gameidin = null;
		try {
			gameidin = context.getResources().getAssets().open("xo.gameid");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		InputStreamReader gameidir = null;
		try {
			gameidir = new InputStreamReader(gameidin, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader gameidbr = new BufferedReader(gameidir);

		StringBuffer gameidtxt = new StringBuffer("");
		String strline;

		try {
			while ((strline = gameidbr.readLine()) != null) {
				// 将文本内容追加到缓冲区
				gameidtxt.append(strline);
			}
			gameidbr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gameidtxt.toString();
	}

	public static int getIMSI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();

		if (simOperator != null) {
			// The first group matches when the code contains the value anywhere; the other groups
			// match only on an exact value. So 46000 gives 1, 46001 gives 2 and 46003 gives 3,
			// while any other code, or a null one, gives 0.
			if (simOperator.indexOf("46000") >= 0 || simOperator.indexOf("46002") >= 0
					|| simOperator.indexOf("46007") >= 0) {

				// 用户使用的卡类型为中国移动
				return 1;
			} else if (simOperator.equals("46001") || simOperator.equals("46006")) {
				// 用户使用的卡类型为中国联通
				return 2;
			} else if (simOperator.equals("46003") || simOperator.equals("46005")
					|| simOperator.equals("46011")) {
				// 用户使用的卡类型为中国电信
				return 3;
			}
		}

		return 0;

	}

	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	// 获得版本名
	public static String getVersionName(Context context, String packageName) {
		// Stays empty when the package is not found or the lookup throws.
		String versionName = "";

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 取得设备当前的API版本
	 * 
	 * @return 设备当前的API版本
	 */
	public static int getVersionSDK() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获得 versionCode
	 * 
	 * @param context
	 * @return versionCode，失败返回0
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws.
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();

		// getPackageName()包名
		try {
			// android.content.pm.PackageInfo;获得包的全部信息，包括activity，service等
			versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 
	 * 把一个字符串转换为整型，如果失败返回0
	 * 
	 * @param v
	 * @return 返回value的整型值，如果转换失败，则返回0。
	 */
	public static int parseInt(String v) {
		// Null, non-numeric or out-of-range input all give 0, the same result as a real "0".
		int r = 0;
		try {
			if (v != null)
				r = Integer.parseInt(v);
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * 对某个对象做json解析，并返回。
	 * 
	 * @param result
	 *            需要解析的字符串
	 * @return 解析后的字符串，解析失败返回null
	 */
	public static JSONObject parseJson(String result) {
		try {
			// Null input, or text that is not a JSON object, gives null.
			if (result != null)
				return new JSONObject(result);
		} catch (Exception e) {
		}
		return null;
	}

	public static String replace(String from, String symbol, String to) {
		// A null source gives an empty string, and a source without the symbol comes back
		// unchanged.
		if (from == null) {
			return "";
		}
		int index = from.indexOf(symbol, 0);
		if (index == -1) {
			return from;
		}
		String newString = "";
		int i = 0;
		int symbolLength = symbol.length();
		int last = from.length();

		// Each pass copies the text up to the match, adds the replacement, and resumes after the
		// match. replace("a-b-c", "-", "+") builds "a+", then "a+b+", then appends the tail "c" to
		// give "a+b+c".
		while ((index != -1) && (i < last)) {
			newString += from.substring(i, index) + to;
			i = index + symbolLength;
			index = from.indexOf(symbol, i);
		}

		// We extract from the last occurrence of the symbol till the end of the
		// string.
		if (i < last) {
			newString += from.substring(i, last);
		}
		return newString;
	}

	public static boolean simCardReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final int simStat = tm.getSimState();
		// True only in the READY state; every other SIM state gives false.
		return simStat == TelephonyManager.SIM_STATE_READY;
	}

	public static String strLen2(String str, int len) {
		if (str == null)
			str = "";
		int l = str.length();
		// Pads on the right with zeros up to len, so strLen2("ab", 5) gives "ab000". A string
		// already len or longer comes back unchanged, and null counts as empty.
		for (int i = 0; i < len - l; i++) {
			str += "0";
		}
		return str;
	}

	public static JSONObject string2JSON(String str, String split) {
		JSONObject json = new JSONObject();
		try {
			// The split argument is a regex. Pieces without "=" are skipped. The key is the text
			// before the first "=" and the value is everything after it, so "a=1&b=x=y" split on
			// "&" gives a=1 and b=x=y. A repeated key keeps its last value, and any exception
			// returns the pairs added so far.
			String[] arrStr = str.split(split);
			for (int i = 0; i < arrStr.length; i++) {
				if (arrStr[i].indexOf("=") < 0)
					continue;
				String[] arrKeyValue = arrStr[i].split("=");
				int indexKey = arrKeyValue[0].length();
				json.put(arrKeyValue[0], arrStr[i].substring(indexKey + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	public static String urlEncodeUTF(String x) {
		if (x == null)
			x = "";
		String y = x;
		try {
			// Null becomes empty and the text is trimmed before encoding. If encoding fails, the
			// untrimmed input is returned.
			y = URLEncoder.encode(x.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			y = x;
		}
		return y;
	}
}
