/*
 * Reads and writes a single kiosk-mode boolean in the default shared preferences, which reads back
 * as false until it has been set.
 */
package welvidex.com.sostraveller.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {

	private static final String PREF_KIOSK_MODE="pref_kiosk_mode";

	public static boolean isKioskModeActive(final Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KIOSK_MODE, false);

	}

	public static void setKioskModeActive(final boolean active, final Context context) {

		// commit writes synchronously, so the value is stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_KIOSK_MODE, active).commit();

	}
}
