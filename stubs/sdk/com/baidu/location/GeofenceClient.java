// Stands in for the location SDK's geofence client, which the app creates and never uses.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    public GeofenceClient(Context context) {
    }
}
