// Stands in for the CDE, the player's local streaming service: it starts, says it is ready, and hands out local play URLs; it fetches and serves nothing.
package com.letv.pp.func;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CdeHelper {

    private final Context context;
    private final String port;
    private boolean started;

    private CdeHelper(Context context, String params) {
        this.context = context;
        this.port = Uri.parse("cde://local/?" + params).getQueryParameter("port");
    }

    /** params: the service's settings as a query string, e.g. port=6990&app_id=600. */
    public static CdeHelper getInstance(Context context, String params) {
        return new CdeHelper(context, params);
    }

    /** Starts the service, which tells the app it is ready by the cde_ready broadcast. */
    public void start() {
        started = true;
        context.sendBroadcast(new Intent("com.letv.pp.action.cde_ready").setPackage(context.getPackageName()));
    }

    public void stop() {
        started = false;
    }

    public String getServiceVersion() {
        return "stand-in";
    }

    /** The schedule URL for a key or URL, unchanged: this service encrypts nothing. */
    public String getLinkshellUrl(String url) {
        return url;
    }

    public String getPlayUrl(String url) {
        return getPlayUrl(url, "", "");
    }

    /** The local address that plays url through the service; null while it is stopped. */
    public String getPlayUrl(String url, String other, String params) {
        if (!started || url == null) {
            return null;
        }
        String playUrl = "http://127.0.0.1:" + port + "/play?url=" + Uri.encode(url);
        return params.length() == 0 ? playUrl : playUrl + "&" + params;
    }

    public void stopPlay(String playUrl) {
    }
}
