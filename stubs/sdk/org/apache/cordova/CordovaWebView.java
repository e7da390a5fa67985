// Stands in for the web-app framework's web view (old API): a WebView that hands plug-in results to the page's callbacks.
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

public class CordovaWebView extends WebView {

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for the back key to be given to the page; the stand-in keeps the activity's handling. */
    public void bindButton(boolean override) {
    }

    /** Asks for a key to be given to the page; the stand-in keeps the activity's handling. */
    public void bindButton(int keyCode, boolean keyDown, boolean override) {
    }

    /** Calls the page's cordova.callbackFromNative(id, ok, status, [message], keep) with the result. */
    public void sendPluginResult(final PluginResult result, final String callbackId) {
        final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal() + ",["
                + JSONObject.quote(result.getMessage()) + "],false);";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }
}
