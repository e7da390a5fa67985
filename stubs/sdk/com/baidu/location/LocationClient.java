// Stands in for the location device: once started, it reports a fix read from system properties (location.latitude, location.longitude, location.address, location.type) to its listeners on the main thread, as the SDK does, every scan span until stopped; an empty location.latitude is no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private Thread worker;
    private final Handler main = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts the device; a client that is running already goes on as it is. */
    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        final int span = option.scanSpan;
        worker = new Thread("LocationClient") {
            @Override
            public void run() {
                try {
                    do {
                        report(this, readFix());
                        if (span < 1000) {
                            break;
                        }
                        Thread.sleep(span);
                    } while (!isInterrupted());
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        worker.start();
    }

    /** Hands the fix to the listeners on the main thread, unless the client stopped meanwhile. */
    private void report(final Thread from, final BDLocation fix) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationClient.this) {
                    if (worker != from) {
                        return;
                    }
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /** The fix the settings give; with no fix the SDK reports type 62 (no basis for a fix), without a place. */
    private static BDLocation readFix() {
        String latitude = System.getProperty("location.latitude", "39.9087");
        if (latitude.isEmpty()) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, 62);
        }
        return new BDLocation(Double.parseDouble(latitude),
                Double.parseDouble(System.getProperty("location.longitude", "116.3975")),
                System.getProperty("location.address", "北京市东城区东长安街"),
                Integer.parseInt(System.getProperty("location.type", "161")));
    }
}
