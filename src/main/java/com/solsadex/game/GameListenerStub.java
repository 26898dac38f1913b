/*
 * Implements GameListener with no behavior: void methods do nothing, object getters return null,
 * boolean queries return false and getAdvertSize returns V2d.V0.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.util.List;

public class GameListenerStub implements GameListener {

    public void registerPlayable(Playable playable) {

    }

    public void registerExecutable(Executable executable) {

    }

    public void registerTiledBackground(TiledBackground tiledBackground) {

    }

    /**
     * This, getFilesManager, getNotificationsManager and getAnalytics return null, so code that
     * dereferences their result needs a real listener.
     */
    public EffectsManager getEffectsManager() {
        return null;
    }

    public FilesManager getFilesManager() {
        return null;
    }

    public NotificationsManager getNotificationsManager() {
        return null;
    }

    public Analytics getAnalytics() {
        return null;
    }

    /**
     * Does nothing, so a caller that ends the game through this listener gets no response.
     */
    public void onEndGame() {

    }

    public void putCustomDataForBugReport(String key, String value) {

    }

    public void sendScore(int score, int mode, String level) {

    }

    /**
     * The exception is dropped without any record.
     */
    public void sendCaughtException(Exception e) {

    }

    public void setAdvertVisible(boolean visible) {

    }

    public void showFullScreenAdvert() {

    }

    public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {

    }

    public void doBackup() {

    }

    public void hideFullScreenAdvert() {

    }

    public void zoom(float delta) {

    }

    public boolean isMultitouchSupported() {
        return false;
    }

    public boolean isShowingAds() {
        return false;
    }

    /**
     * Returns the shared V2d.V0 constant rather than a new vector.
     */
    public V2d getAdvertSize() {
        return V2d.V0;
    }

    public boolean isJoystickEnabled() {
        return false;
    }

    public void openRatingPage() {

    }

    public void showTextInput(TextInputType textInputType, TextInputListener textInputListener, String label) {

    }

    public void hideTextInput() {

    }

}
