// Part of the stand-in for the AndroidVideoCache fork (see HttpProxyCacheServer): names a URL's
// file in the cache folder.
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
