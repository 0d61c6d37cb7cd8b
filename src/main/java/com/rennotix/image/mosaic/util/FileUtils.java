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

    /** Copies the file, replacing the target; false when it could not be copied. */
    public static boolean copyFile(String srcPath, String dstPath) {
        try {
            java.nio.file.Files.copy(new File(srcPath).toPath(), new File(dstPath).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    /** Deletes everything the folder holds and keeps the folder. */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
    }
}
