/*
 * Reads the system screen brightness and sets one activity's window brightness, both on a 0–255
 * scale.
 */
package com.braroto.sdk.play.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {

	public static int getBrightness(Context context) {
		// Returns 255 when the setting cannot be read.
		int result = 255;
		try {
			result = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return result;
	}

	public static void setBrightness(Activity activity, int brightness) {
		if (activity == null) {
			return;
		}
		if (brightness < 0) {
			return;
		}
		if (brightness > 255) {
			return;
		}
		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Maps 0–255 onto the window's 0.0–1.0 range, so 128 gives about 0.502; out-of-range
		// values were already rejected above.
		layoutParams.screenBrightness = brightness / 255F;
		window.setAttributes(layoutParams);
	}

}
