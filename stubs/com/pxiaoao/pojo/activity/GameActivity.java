// Stand-in for the game server's client library (com.pxiaoao): one activity of the game.
package com.pxiaoao.pojo.activity;

import java.util.Date;

public class GameActivity {
	private int type;
	private int g1;
	private int g2;
	private Date endDate;

	public GameActivity(int type, int g1, int g2, Date endDate) {
		this.type = type;
		this.g1 = g1;
		this.g2 = g2;
		this.endDate = endDate;
	}

	public int getType() {
		return type;
	}

	public int getG1() {
		return g1;
	}

	public int getG2() {
		return g2;
	}

	public Date getEndDate() {
		return endDate;
	}
}
