package com.rennotix.image.mosaic.util;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the picker's result into file paths.
 */
public class MediaPathUtils {
    /** The file path of each picked picture, in picking order (the content path where no file path is known). */
    public static ArrayList<String> toPaths(List<LocalMedia> result) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : result) {
            paths.add(media.getRealPath() != null ? media.getRealPath() : media.getPath());
        }
        return paths;
    }
}
