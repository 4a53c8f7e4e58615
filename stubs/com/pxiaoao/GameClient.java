// Stand-in for the game server's client library (com.pxiaoao) together with a plain stand-in of the game's
// server: no network is used and the server URL is kept, never called. Each request is answered on a
// background thread, a moment later as a reply from the network would come, to the callback registered
// last; each answer is printed with System.out.
package com.pxiaoao;

import android.content.Context;

import com.pxiaoao.doAction.activity.GameActivityHolidayDo;
import com.pxiaoao.doAction.exchange.IExchangeDo;
import com.pxiaoao.doAction.system.INetworkErrorDo;
import com.pxiaoao.doAction.user.IDroppedDo;
import com.pxiaoao.pojo.activity.GameActivity;
import com.pxiaoao.pojo.exchange.ExchangeCode;
import com.pxiaoao.tank.doaction.IGetGameConfigDo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameClient {
	private static GameClient instance;

	// The server's tables: exchange codes with their rewards, running activities, config file versions.
	private final Map<String, List<String>> rewards = new HashMap<String, List<String>>();
	private final Set<String> usedCodes = new HashSet<String>();
	private final List<GameActivity> activities = Arrays.asList(
			new GameActivity(34, 5, 10, null),
			new GameActivity(12, 0, 0, new GregorianCalendar(2027, 0, 31, 23, 59, 59).getTime()),
			new GameActivity(21, 0, 0, new GregorianCalendar(2027, 1, 14, 12, 0, 0).getTime()));
	private final Map<String, Integer> configVersions = new HashMap<String, Integer>();

	private String url;
	private String userId;
	private IExchangeDo exchangeDo;
	private GameActivityHolidayDo activityListDo;
	private IGetGameConfigDo gameConfigDo;

	private GameClient() {
		rewards.put("VIP2026", Arrays.asList("gold*1000", "diamond*20"));
		rewards.put("NEWBIE", Arrays.asList("gold*200"));
		configVersions.put("shop", 3);
		configVersions.put("level", 7);
	}

	public static GameClient getInstance() {
		if (instance == null) {
			instance = new GameClient();
		}
		return instance;
	}

	public GameClient init(String url, Context context) {
		this.url = url;
		return this;
	}

	public void setInfo(String userId, int gameId, int appId) {
		this.userId = userId;
	}

	// No network here, so neither a network error nor a dropped connection is ever answered.
	public void doNetWorkError(INetworkErrorDo networkErrorDo) {
	}

	public void callBack_Dropped(IDroppedDo droppedDo) {
	}

	public void callBack_exchangeCode(IExchangeDo exchangeDo) {
		this.exchangeDo = exchangeDo;
	}

	public void callBack_AllActivityList(GameActivityHolidayDo activityListDo) {
		this.activityListDo = activityListDo;
	}

	public void callBack_getGameConfig(IGetGameConfigDo gameConfigDo) {
		this.gameConfigDo = gameConfigDo;
	}

	public void exchangeCode(final String code) {
		reply(new Runnable() {
			@Override
			public void run() {
				List<String> reward;
				int state = 0;
				String msg;
				synchronized (usedCodes) {
					reward = rewards.get(code);
					if (reward == null) {
						msg = "兑换码不存在";
					} else if (!usedCodes.add(code)) {
						msg = "兑换码已使用";
					} else {
						state = 1;
						msg = "兑换成功";
					}
				}
				List<String> given = state == 1 ? reward : new ArrayList<String>();
				System.out.println("GameClient exchangeCode " + code + " (user " + userId + "): " + state + " " + msg + " " + given);
				exchangeDo.doExchange(state, msg, new ExchangeCode(given));
			}
		});
	}

	public void getAllActivityList() {
		reply(new Runnable() {
			@Override
			public void run() {
				System.out.println("GameClient getAllActivityList: " + activities.size() + " activities");
				activityListDo.doGameActities(activities);
			}
		});
	}

	public void getGameConfig(final String name) {
		reply(new Runnable() {
			@Override
			public void run() {
				Integer version = configVersions.get(name);
				String fileName = name + ".json";
				System.out.println("GameClient getGameConfig " + name + ": " + version);
				gameConfigDo.doGetGameConfig(fileName, version == null ? "0" : version.toString(), url + "?config=" + fileName);
			}
		});
	}

	private static void reply(final Runnable answer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				answer.run();
			}
		}).start();
	}
}
