// Stands in for the on-demand player skin's state callback.
package com.lecloud.skin;

public interface PlayerStateCallback {
    /** state: 2 playing, 3 paused, 4 position changed, 6 stopped, 7 resumed. */
    void onStateChange(int state, Object... extra);
}
