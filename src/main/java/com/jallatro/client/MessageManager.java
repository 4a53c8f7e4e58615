/*
 * Reports game events to an event server. init stores the game id, app id and key, and reads the
 * installed version code. Each postMsg call builds a GET query from those values plus the event
 * fields, URL-encoding each string field, and sends it on a new thread. The shorter postMsg
 * overloads pass empty strings for the fields they lack. The server's answer is only logged, and
 * failures are printed without reaching the caller; before init the int fields gameId and
 * versionCode are sent as 0.
 */
package com.jallatro.client;

import android.content.Context;

import com.jallatro.pay.util.PayLog;
import com.jallatro.pay.util.PubUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 事件上报
 */
public class MessageManager {
	private static final String TAG = "MessageManager";
	private static final String URL = "http://update.example:9000/GameServer/game_event";
	private static MessageManager instance;

	private int gameId;
	private String appId;
	private String key;
	private int versionCode;

	/**
	 * Builds the instance on first use; later calls return that same object, so state set by init
	 * is shared by every caller.
	 */
	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void init(Context context, int gameId, String appId, String key) {
		this.gameId = gameId;
		this.appId = appId;
		this.key = key;
		this.versionCode = PubUtils.getVersionCode(context);
	}

	public void postMsg(String event, String subevent) {
		postMsg(event, subevent, "", "", "");
	}

	public void postMsg(String event, String subevent, String param, String sucflag) {
		postMsg(event, subevent, param, sucflag, "");
	}

	public void postMsg(String event, String subevent, String param, String sucflag, String params) {
		final String url = URL + "?gameId=" + gameId + "&appId=" + PubUtils.urlEncodeUTF(appId)
				+ "&key=" + PubUtils.urlEncodeUTF(key) + "&versionCode=" + versionCode
				+ "&event=" + PubUtils.urlEncodeUTF(event) + "&subevent=" + PubUtils.urlEncodeUTF(subevent)
				+ "&param=" + PubUtils.urlEncodeUTF(param) + "&sucflag=" + PubUtils.urlEncodeUTF(sucflag)
				+ "&params=" + PubUtils.urlEncodeUTF(params);
		// The request runs on its own thread because Android forbids network calls on the main
		// thread, and a slow server would otherwise hold the caller for up to the 10 s connect
		// plus 10 s read timeouts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					PayLog.Log(TAG, "answer:" + PubUtils.convertStreamToString(conn.getInputStream()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
