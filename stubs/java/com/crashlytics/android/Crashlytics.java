// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics) that the code passes to
// Fabric. It reports nothing.
package com.crashlytics.android;

public class Crashlytics {

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
