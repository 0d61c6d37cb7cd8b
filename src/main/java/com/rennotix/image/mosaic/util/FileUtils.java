package com.rennotix.image.mosaic.util;

import java.io.File;

/**
 * File and folder helpers.
 */
public class FileUtils {
    /** Creates the folder and its parents when missing. */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
