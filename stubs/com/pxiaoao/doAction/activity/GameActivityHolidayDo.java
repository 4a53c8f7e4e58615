// Stand-in for the game server's client library (com.pxiaoao): the activity list callback.
package com.pxiaoao.doAction.activity;

import com.pxiaoao.pojo.activity.GameActivity;

import java.util.List;

public interface GameActivityHolidayDo {
	void doGameActities(List<GameActivity> gameActivities);
}
