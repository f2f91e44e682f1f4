/*
 * Static file helpers over java.io.File. getSDPATH gives the external storage root with a trailing
 * slash, and the relative folder constant also ends in a slash, so the two join into a folder
 * path. The other methods take full paths or a directory plus a name, and most return File's
 * boolean, so failures show up as false rather than as exceptions.
 */
package com.jalnoren.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡文件工具类
 */
public class SDCardUtil {

    /** 本公司在SD卡上的文件夹 */
    public static final String JALNOREN_PATH = "com.ralbetec.jalnoren/";

    /** SD卡路径，以“/”结尾 */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static boolean checkDirExist(String path) {
        return new File(path).isDirectory();
    }

    public static File createDir2SDCard(String path) {
        File dir = new File(path);
        // The mkdirs result is ignored; the returned File may name a directory that was not
        // created.
        dir.mkdirs();
        return dir;
    }

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean checkFileExist(String dir, String name) {
        return new File(dir, name).exists();
    }

    public static boolean deleteFile4SDCard(String path) {
        // delete removes only a file or an empty directory.
        return new File(path).delete();
    }

    public static boolean deleteFile4SDCard(String dir, String name) {
        return new File(dir, name).delete();
    }

    public static File createFile2SDCard(String dir, String name) throws IOException {
        createDir2SDCard(dir);
        File file = new File(dir, name);
        // createNewFile returns false when the file already exists, and the existing file is then
        // returned unchanged.
        file.createNewFile();
        return file;
    }
}
