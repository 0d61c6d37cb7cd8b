package com.rennotix.image.mosaic.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names for new picture files.
 */
public class FileNameUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** A name from the current time and a running number, so names made together differ. */
    public static String newFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        return "IMG_" + time + "_" + COUNT.incrementAndGet() + ".jpg";
    }
}
