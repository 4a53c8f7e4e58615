// Stand-in for the game server's client library (com.pxiaoao): date formatting.
package com.pxiaoao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	public static String dateToExactString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
