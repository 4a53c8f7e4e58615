/*
 * Keeps one shared GameClient behind a lazily created singleton, registering callbacks on it once
 * at construction. Activity-list results arrive through a callback and are cached by type for
 * getGameActivity.
 */
package com.jallatro.singlegamepay;

import android.content.Context;

import com.pxiaoao.GameClient;
import com.pxiaoao.doAction.activity.GameActivityHolidayDo;
import com.pxiaoao.doAction.exchange.IExchangeDo;
import com.pxiaoao.doAction.system.INetworkErrorDo;
import com.pxiaoao.pojo.activity.GameActivity;
import com.pxiaoao.pojo.exchange.ExchangeCode;

import java.util.HashMap;
import java.util.List;

public class TankManager {
	public static GameClient client;

	private final static String URL = "http://203.0.113.10:86/client/index.jsp";
	private static TankManager self;
	/**
	 * Filled only by the activity-list callback; a later entry with the same type replaces an
	 * earlier one, and lookups return null until a list arrives.
	 */
	HashMap<Integer, GameActivity> activityMap = new HashMap<Integer, GameActivity>();

	private TankManager() {
		initAction();
	}

	private void initAction() {
		client.doNetWorkError(new INetworkErrorDo() {

			@Override
			public void doNetworkError(int messageId) {
			}
		});

		client.callBack_exchangeCode(new IExchangeDo() {

			@Override
			public void doExchange(int state, String errorMsg, ExchangeCode exchangeCode) {
				exchangeCode.getRewardList();
			}
		});

		client.callBack_AllActivityList(new GameActivityHolidayDo() {

			@Override
			public void doGameActities(List<GameActivity> gameActivities) {
				for (GameActivity ga : gameActivities) {
					activityMap.put(ga.getType(), ga);
				}
			}
		});
	}

	public static TankManager getInstance(Context mContext) {
		if (self == null) {
			// Assigned before the constructor runs, because initAction registers its callbacks on
			// this client.
			client = GameClient.getInstance().init(URL, mContext);
			self = new TankManager();
		}
		return self;
	}

	public void exchangeCode(String code) {
		client.exchangeCode(code);
	}

	/**
	 * Nothing is returned here; results reach activityMap through the callback registered in
	 * initAction.
	 */
	public void getAllActivityList() {
		client.getAllActivityList();
	}

	public GameActivity getGameActivity(int type) {
		return activityMap.get(type);
	}

	public static void main(String[] args) {
		TankManager tankManager = TankManager.getInstance(null);
		client.setInfo("20000152", 1047, 1000);
		tankManager.exchangeCode("code");
	}
}
