// Part of the image browser stand-in (com.simple.imagebrowser): the images a browser pages through.
package com.simple.imagebrowser;

public interface ImageProvider {
    int getCount();

    String getImageUrl(int position);
}
