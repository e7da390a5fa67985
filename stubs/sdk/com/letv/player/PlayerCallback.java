// Stands in for the player library's status callback.
package com.letv.player;

public interface PlayerCallback {
    /** vStatus: e.g. 2 preparing, 14 prepared, 8 playing, 18 play end, 19 released, -1 error. */
    void videoStatus(int vStatus, int errorType, int errorCode);
}
