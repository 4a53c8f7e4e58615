// Stand-in for China Telecom's egame billing SDK: the listener that the SDK answers.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void payCancel(Map params);

	void payFailed(Map params, int code);

	void paySuccess(Map params);
}
