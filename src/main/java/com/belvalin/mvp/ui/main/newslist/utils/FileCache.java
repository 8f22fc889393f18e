/*
 * Reads and writes one plain-text file in the image loader's cache directory, named by the
 * constructor's fileName. readText returns the whole file, or an empty string when the file can't
 * be read. writeText replaces the file's contents with the given text and creates the file if
 * needed. Both methods print IO errors and swallow them.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.utils.IoUtils2;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class FileCache {

    /**
     * 要读取的缓存文件名
     */
    String fileName;

    public FileCache(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 从文件中读取纯文本内容
     */
    public String readText() {
        BufferedReader bufferedReader = null;
        char[] buffer = new char[4096];
        int count;
        StringBuilder sb = new StringBuilder();
        try {
            // The directory path and fileName are joined by plain string concatenation, with no
            // separator added between them.
            File file = new File(StorageUtils.getCacheDirectory(BelvaLinApp.getContext()) + fileName);
            bufferedReader = new BufferedReader(new FileReader(file));
            // Read as characters, so line breaks come back as written.
            while ((count = bufferedReader.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils2.closeQuietly(bufferedReader);
        }
        return "";
    }

    /**
     * 将字符串写入缓存文件
     */
    public void writeText(String text) {
        File file = new File(StorageUtils.getCacheDirectory(BelvaLinApp.getContext()) + fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening a PrintWriter on the file truncates it, so earlier contents are replaced
            // rather than appended.
            PrintWriter printWriter = new PrintWriter(file);
            printWriter.print(text);
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
