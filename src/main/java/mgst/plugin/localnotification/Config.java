/*
 * Holds the notification on/off flag. load refreshes the flag from private preferences and keeps
 * the current value when nothing is saved.
 */
package mgst.plugin.localnotification;

import android.content.Context;

public class Config {
	public static boolean notifyFlag = true;

	static boolean load(Context context) {
		return notifyFlag = context.getSharedPreferences(Config.class.getName(), Context.MODE_PRIVATE).getBoolean("notifyFlag", notifyFlag);
	}
}
