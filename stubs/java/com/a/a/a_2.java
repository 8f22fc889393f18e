// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics) under the obfuscated name
// the code passes to Fabric (b.a.a.a.c). It reports nothing.
package com.a.a;

public class a_2 {

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
