// Part of the stand-in for the AndroidVideoCache fork com.b.a: its log helper.
package com.b.a.h;

import android.util.Log;

public class c {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
