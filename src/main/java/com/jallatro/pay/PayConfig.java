/*
 * Holds per-channel billing settings parsed from the JSON asset xo.pay.json and answers look-ups
 * from them. The top-level object is keyed by channel name (mm, ct189, ctOpen, unicomWo). Each
 * channel object holds plain string settings and a products array. Every public getter delegates
 * to get, for a setting, or to product, for a field of the product that matches both a buy id and
 * a price. If reading throws or parsing yields null, the config becomes an empty object, so every
 * getter then returns null instead of throwing.
 */
package com.jallatro.pay;

import android.content.Context;

import com.jallatro.pay.util.PubUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付配置，读自 assets/xo.pay.json
 */
public class PayConfig {
	private JSONObject json;

	public PayConfig(Context context) {
		try {
			json = PubUtils.parseJson(PubUtils.convertStreamToString(context.getAssets().open("xo.pay.json")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json == null) {
			json = new JSONObject();
		}
	}

	/**
	 * Returns null when the channel is absent or lacks the key; the null fallback of optString
	 * keeps a missing key from turning into an empty string.
	 */
	private String get(String channel, String key) {
		JSONObject c = json.optJSONObject(channel);
		return c == null ? null : c.optString(key, null);
	}

	// 按计费点编号和价格查找，找不到返回 null
	private String product(String channel, int price, String buyId, String key) {
		JSONObject c = json.optJSONObject(channel);
		JSONArray products = c == null ? null : c.optJSONArray("products");
		// A missing channel or products array skips the loop and falls through to null.
		for (int i = 0; products != null && i < products.length(); i++) {
			JSONObject p = products.optJSONObject(i);
			// Both id and price must match, so the same id at another price counts as a different
			// product. For example, getMMProductCode(6, "1") finds nothing when id 1 is listed
			// only at price 2. The first matching entry wins.
			if (p.optString("id").equals(buyId) && p.optInt("price") == price) {
				return p.optString(key, null);
			}
		}
		return null;
	}

	public String getMMAPPID() {
		return get("mm", "appId");
	}

	public String getMMAPPKEY() {
		return get("mm", "appKey");
	}

	public String getMmPayAppKey() {
		return get("mm", "payAppKey");
	}

	public String getMMPayClientNotifyUrl() {
		return get("mm", "notifyUrl");
	}

	public String getMMProductCode(int price, String buyId) {
		return product("mm", price, buyId, "code");
	}

	public String getCT189PayAppKey() {
		return get("ct189", "appKey");
	}

	public String getCT189PayClientNotifyUrl() {
		return get("ct189", "notifyUrl");
	}

	public String getCT189ProductCode(int price, String buyId) {
		return product("ct189", price, buyId, "code");
	}

	public String getCTOpenPayAppId() {
		return get("ctOpen", "appId");
	}

	public String getCTOpenPayAppSecret() {
		return get("ctOpen", "appSecret");
	}

	public String getCTOpenProductCode(int price, String buyId) {
		return product("ctOpen", price, buyId, "code");
	}

	public String getUnicomWoPayAppKey() {
		return get("unicomWo", "appKey");
	}

	public String getUnicomWoPayClientNotifyUrl() {
		return get("unicomWo", "notifyUrl");
	}

	public String getUnicomWoProductNum(int price, String buyId) {
		return product("unicomWo", price, buyId, "code");
	}

	public String getUnicomWoProductName(int price, String buyId) {
		return product("unicomWo", price, buyId, "name");
	}
}
