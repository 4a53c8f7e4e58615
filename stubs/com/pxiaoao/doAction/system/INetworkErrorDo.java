// Stand-in for the game server's client library (com.pxiaoao): the network error callback.
package com.pxiaoao.doAction.system;

public interface INetworkErrorDo {
	void doNetworkError(int messageId);
}
