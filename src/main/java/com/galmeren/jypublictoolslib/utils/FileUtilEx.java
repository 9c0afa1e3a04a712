/*
 * File helpers that turn a null path or an I/O failure into false or null instead of throwing.
 */
package com.galmeren.jypublictoolslib.utils;

import java.io.File;
import java.nio.file.Files;

public class FileUtilEx {
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 读出整个文件，读不到时返回 null
     */
    public static byte[] getFileData(String path) {
        try {
            // Loads the whole file into memory; a null path also lands in the catch and returns
            // null.
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
