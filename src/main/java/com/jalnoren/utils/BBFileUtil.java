/*
 * copyURLToFile streams a URL's content into a file in 8 KB chunks, creating missing parent
 * directories first; an existing file is overwritten.
 */
package com.jalnoren.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件工具类
 */
public class BBFileUtil {

    public static void copyURLToFile(URL source, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored; if the directories cannot be made, the
            // FileOutputStream below throws.
            parent.mkdirs();
        }
        InputStream in = source.openStream();
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The nested finally blocks close the output before the input, and close the input
                // even if the output never opened.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
