// Stands in for the share service's settings: it holds no sign-in handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** The sign-in handler that started the activity with this request code; none here. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
