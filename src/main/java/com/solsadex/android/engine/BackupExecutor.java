package com.solsadex.android.engine;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Tells Android's backup service that the saved data changed, so the backup agent runs at its
 * next chance.
 */
public class BackupExecutor {

    public BackupExecutor(Context context) {
        new BackupManager(context).dataChanged();
    }
}
