// Stand-in for the game server's client library (com.pxiaoao): the dropped connection callback.
package com.pxiaoao.doAction.user;

public interface IDroppedDo {
	void doDropped();
}
