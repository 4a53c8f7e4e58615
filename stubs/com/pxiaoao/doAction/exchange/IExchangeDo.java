// Stand-in for the game server's client library (com.pxiaoao): the exchange code callback.
package com.pxiaoao.doAction.exchange;

import com.pxiaoao.pojo.exchange.ExchangeCode;

public interface IExchangeDo {
	void doExchange(int state, String msg, ExchangeCode exchangeCode);
}
