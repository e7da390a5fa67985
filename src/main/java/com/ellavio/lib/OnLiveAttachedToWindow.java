/*
 * Callback interface declaring one method with no arguments and no result.
 */
package com.ellavio.lib;

public interface OnLiveAttachedToWindow {
	void OnLiveAttachedToWindow();
}
