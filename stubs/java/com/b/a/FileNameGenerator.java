// Part of the stand-in for the AndroidVideoCache fork com.b.a (see d_2): names a URL's file in
// the cache folder.
package com.b.a;

public interface FileNameGenerator {

    String generate(String url);
}
