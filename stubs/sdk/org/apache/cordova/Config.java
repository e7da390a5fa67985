// Stands in for the web-app framework's settings loader; the app reads no setting back, so there is nothing to load.
package org.apache.cordova;

import android.app.Activity;

public class Config {

    public static void init(Activity action) {
    }
}
