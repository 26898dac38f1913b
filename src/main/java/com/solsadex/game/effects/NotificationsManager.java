package com.solsadex.game.effects;

/**
 * Messages to the player.
 */
public interface NotificationsManager {

    /**
     * Shows the text named key (e.g. "NOT_ENOUGH_GOLD") for length (GS.NOTIFICATION_SHORT_TIME or
     * GS.NOTIFICATION_LONG_TIME).
     */
    void showNotification(String key, int length);

    /**
     * Shows the objectives dialog of a level. Returns true when a dialog is shown, whose closing
     * starts the level.
     */
    boolean showDialog(String level);

    /**
     * The level of the last dialog asked for.
     */
    String getDialogLevelName();
}
