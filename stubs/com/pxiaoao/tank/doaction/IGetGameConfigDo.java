// Stand-in for the game server's client library (com.pxiaoao): the game config callback.
package com.pxiaoao.tank.doaction;

public interface IGetGameConfigDo {
	void doGetGameConfig(String fileName, String version, String url);
}
