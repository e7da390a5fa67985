// Stands in for the location device: once started, it reports a fix read from system properties (location.latitude, location.longitude, location.address, location.type) to its listeners on a worker thread, every scan span until stopped.
package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private Thread worker;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts the device; a client that is running already goes on as it is. */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        final int span = option.scanSpan;
        worker = new Thread("LocationClient") {
            @Override
            public void run() {
                try {
                    do {
                        BDLocation fix = readFix();
                        for (BDLocationListener listener : listeners) {
                            listener.onReceiveLocation(fix);
                        }
                        if (span < 1000) {
                            break;
                        }
                        Thread.sleep(span);
                    } while (!isInterrupted());
                } catch (InterruptedException e) {
                    // stopped
                }
                synchronized (LocationClient.this) {
                    if (worker == this) {
                        worker = null;
                    }
                }
            }
        };
        worker.start();
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private static BDLocation readFix() {
        return new BDLocation(Double.parseDouble(System.getProperty("location.latitude", "39.9087")),
                Double.parseDouble(System.getProperty("location.longitude", "116.3975")),
                System.getProperty("location.address", "北京市东城区东长安街"),
                Integer.parseInt(System.getProperty("location.type", "161")));
    }
}
