/*
 * Fakes the device media store for Robolectric tests by registering itself under the MediaStore
 * authority. addPictures writes noisy PNGs into Pictures/Camera on shared storage and records each
 * file and its size in two static parallel lists. query turns those lists into rows, newest first.
 * Row ids are list index plus one, and openFile maps an id back to its file. serve must run before
 * each test: the lists are static, so pictures stay until the next serve clears them.
 */
package com.rennotix.image.mosaic.splicing;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The device's media store for the tests: PNG files (over 1 KB, as the picker asks) put under
 * Pictures/Camera on shared storage, listed newest first, one row per file with the columns asked for.
 */
public class DeviceMedia extends ContentProvider {
    /**
     * FILES and SIZES run in parallel, so index i in both describes the same picture. Only
     * addPictures appends to them and only serve clears them.
     */
    private static final List<File> FILES = new ArrayList<>();
    private static final List<int[]> SIZES = new ArrayList<>();

    /** Writes count pictures of width x height, each in its own colour; their paths in order. */
    static List<String> addPictures(int count, int width, int height) throws Exception {
        // Every call writes into the same folder, but file names continue from FILES.size(), so a
        // second call in one test adds files instead of overwriting earlier ones.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // Seeding with i makes each picture's noise the same on every run. Per-pixel noise
            // keeps the PNG from compressing into a tiny file.
            Random noise = new Random(i);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // The base colour steps by 0x303030 per picture: picture 0 is 0x303030 and
                    // picture 1 is 0x606060. nextInt(16) then adds 0 to 15 to the low byte.
                    image.setRGB(x, y, 0x303030 * (i + 1) + noise.nextInt(16));
                }
            }
            File file = new File(dir, "IMG_" + FILES.size() + ".png");
            ImageIO.write(image, "png", file);
            FILES.add(file);
            SIZES.add(new int[]{width, height});
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Starts the store empty for a test. */
    static void serve() {
        FILES.clear();
        SIZES.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The legacy query overload forwards with Bundle.EMPTY, so it returns every file from
        // offset 0 and ignores selection and order.
        return query(uri, projection, Bundle.EMPTY, null);
    }

    /** Rows of the files table only, newest first, in the page asked for ("limit offset"). */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The limit argument reads "N offset M". Without it, the default asks for all rows from 0.
        // For example, "10 offset 20" gives limit 10 and starts at index FILES.size() - 1 - 20.
        String[] page = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT, FILES.size() + " offset 0").split(" offset ");
        int limit = Integer.parseInt(page[0].trim());
        // Any URI other than the external files table still gets a cursor with the requested
        // columns, but files stops the loop before any row is added, so it comes back empty.
        boolean files = uri.equals(MediaStore.Files.getContentUri("external"));
        // The loop walks from the last-added picture backwards. limit-- > 0 tests before it
        // decrements, so at most limit rows are added: with limit 2 and three pictures, indices 2
        // and 1.
        for (int i = FILES.size() - 1 - Integer.parseInt(page[1].trim()); files && i >= 0 && limit-- > 0; i--) {
            File file = FILES.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = value(projection[c], i, file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Gives the value of one column for picture i. Any column not listed gets 0, so the cursor
     * always has as many values per row as the projection has columns.
     */
    private static Object value(String column, int i, File file) {
        switch (column) {
            // Ids start at 1, not 0. openFile subtracts 1 to get back to the list index.
            case MediaStore.MediaColumns._ID: return i + 1;
            case MediaStore.MediaColumns.DATA: return file.getAbsolutePath();
            case MediaStore.MediaColumns.MIME_TYPE: return "image/png";
            case MediaStore.Files.FileColumns.MEDIA_TYPE: return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case MediaStore.MediaColumns.WIDTH: return SIZES.get(i)[0];
            case MediaStore.MediaColumns.HEIGHT: return SIZES.get(i)[1];
            case MediaStore.MediaColumns.SIZE: return file.length();
            case MediaStore.MediaColumns.DISPLAY_NAME: return file.getName();
            // Every picture sits in the same Camera folder, so all rows share one bucket id, taken
            // from the hash of the parent path.
            case MediaStore.MediaColumns.BUCKET_ID: return file.getParent().hashCode();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return file.getParentFile().getName();
            // File times are in milliseconds, while DATE_ADDED is in seconds, hence the division
            // by 1000.
            case MediaStore.MediaColumns.DATE_ADDED: return file.lastModified() / 1000;
            default: return 0;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseId reads the number after the last slash. Subtracting 1 indexes FILES, and the file
        // is opened read-only whatever mode is requested.
        return ParcelFileDescriptor.open(FILES.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
