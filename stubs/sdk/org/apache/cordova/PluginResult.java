// Stands in for the web-app framework's plug-in result: a status and a message for the page.
package org.apache.cordova;

public class PluginResult {

    public enum Status {
        OK, ERROR
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
