/*
 * Callback contract through which an upgrade offer and its texts are passed on.
 */
package com.jallatro.pay.util.update;

public interface IShowUpgrade {
	void showUpgrade(boolean isUpdate, String url, String type, String title, String items, String name);
}
