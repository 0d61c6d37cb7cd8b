package com.rennotix.image.mosaic.util.db;

import android.content.Context;

/**
 * The app's database entry, holding the application context; App initializes it after LitePal.
 */
public class DbHelper {
    private static final DbHelper INSTANCE = new DbHelper();
    private Context context;

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
