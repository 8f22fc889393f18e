// Part of the stand-in for the AndroidVideoCache fork (see HttpProxyCacheServer): the folder that
// holds the cached and downloaded videos.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public interface CacheLocation {

    File getCacheDir(Context context);
}
