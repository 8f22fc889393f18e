// Part of the stand-in for the AndroidVideoCache fork com.b.a (see d_2): the folder that holds the
// cached and downloaded videos.
package com.b.a;

import android.content.Context;

import java.io.File;

public interface CacheLocation {

    File getCacheDir(Context context);
}
