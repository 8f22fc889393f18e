// Stand-in for the image browser library's FileNameUtils (com.simple.imagebrowser.utils): a file
// name for a url, the hex MD5 of the url, so the same url always maps to the same file.
package com.simple.imagebrowser.utils;

import java.security.MessageDigest;

public class FileNameUtils {

    public static String getFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
