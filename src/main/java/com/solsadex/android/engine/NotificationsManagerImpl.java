package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.util.L;

/**
 * Shows the game's notifications as toasts and its level dialog through the activity (dialog 0,
 * built by TowerGameActivity.onCreateDialog). The game calls it from its own thread, so both go
 * to the UI thread.
 */
public class NotificationsManagerImpl implements NotificationsManager {

    private static final int LEVEL_DIALOG = 0;

    private Context context;
    private Activity activity;
    private String dialogLevelName;

    public NotificationsManagerImpl(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Shows the string resource named key as a toast.
     *
     * @param key name of a string resource, e.g. "NOT_ENOUGH_GOLD"
     * @param length GS.NOTIFICATION_SHORT_TIME or GS.NOTIFICATION_LONG_TIME, which are
     *        Toast.LENGTH_SHORT and Toast.LENGTH_LONG
     */
    @Override
    public void showNotification(final String key, final int length) {
        final Context context = this.context;
        Activity activity = this.activity;
        if (context == null || activity == null) {
            return;
        }
        final int resourceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (resourceId == 0) {
            L.error(this, "no string for notification " + key);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resourceId, length).show();
            }
        });
    }

    /**
     * Remembers the level for getDialogLevelName and asks the activity for the level dialog. The old
     * dialog is removed first, so the dialog is built again for this level.
     */
    @Override
    public boolean showDialog(String levelName) {
        dialogLevelName = levelName;
        final Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                @SuppressWarnings("deprecation")
                public void run() {
                    activity.removeDialog(LEVEL_DIALOG);
                    activity.showDialog(LEVEL_DIALOG);
                }
            });
        }
        return true;
    }

    @Override
    public String getDialogLevelName() {
        return dialogLevelName;
    }

    public void release() {
        context = null;
        activity = null;
    }
}
