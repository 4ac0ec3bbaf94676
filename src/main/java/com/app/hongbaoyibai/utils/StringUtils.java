/*
 * Shows a toast with the given text and duration in one call.
 */
package com.app.hongbaoyibai.utils;

import android.content.Context;
import android.widget.Toast;

public class StringUtils {
	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
