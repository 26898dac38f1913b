package com.solsadex.android.engine.io;

import android.content.Context;

/**
 * Names the folder that FilesManagerImpl uses on external storage.
 */
public class FilesManagerHelper {

    /**
     * @return the application's label (its package name when it has none)
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
