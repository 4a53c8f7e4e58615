// Stand-in for the game server's client library (com.pxiaoao): the rewards of an exchange code.
package com.pxiaoao.pojo.exchange;

import java.util.List;

public class ExchangeCode {
	private List<String> rewardList;

	public ExchangeCode(List<String> rewardList) {
		this.rewardList = rewardList;
	}

	public List<String> getRewardList() {
		return rewardList;
	}
}
