// Stands in for the video SDK's shortened network type: Volley's Network.
package com.a.a;

import com.android.volley.Network;

public interface j extends Network {
}
