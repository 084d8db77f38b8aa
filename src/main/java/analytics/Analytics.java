/*
 * One eagerly created shared instance logs each event at info level as the name, a space, then the
 * value, e.g. "clear 1".
 */
package analytics;

import android.util.Log;

/**
 * The app's event log: each event goes to the Android log under the tag "Analytics".
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String name, int value) {
        Log.i("Analytics", name + " " + value);
    }
}
