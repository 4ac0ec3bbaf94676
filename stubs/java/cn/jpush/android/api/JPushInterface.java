// Small stand-in for the JPush SDK (cn.jpush.android.api): only the members this app calls.
// No push service: setAlias keeps the alias and answers its callback with 0 (success).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	private static String alias;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty here; the real SDK starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	/** The alias last set (for tests). */
	public static String getAlias() {
		return alias;
	}
}
