// Stands in for the share service's sign-in handler: this stand-in signs in nowhere, so a result changes nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
