// Stands in for the share service's listeners.
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode 200: shared on platform; any other code: nothing was shared. */
        void onComplete(String platform, int eCode);
    }
}
