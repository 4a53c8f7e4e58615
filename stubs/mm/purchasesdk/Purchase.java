// Stand-in for China Mobile's MM billing SDK (no billing service here): init succeeds, an order answers
// unpaid (401) unless a test has set paid, then it answers 102.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static boolean paid;
	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int type) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(100);
	}

	public void order(Context context, String payCode, int count, String tradeId, boolean needQuery,
			OnPurchaseListener listener) {
		listener.onBillingFinish(paid ? 102 : 401, new HashMap<String, String>());
	}

	public static String getReason(int code) {
		switch (code) {
		case 100:
			return "初始化成功";
		case 102:
			return "订购成功";
		case 401:
			return "订购失败";
		default:
			return "错误码" + code;
		}
	}
}
