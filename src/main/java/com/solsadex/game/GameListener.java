/*
 * The platform layer implements this interface. GameContext hands out the files, effects,
 * notifications and analytics managers by calling the getters here each time, so those managers
 * belong to the listener and not to the context.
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

/**
 * The platform side of the game, as the game core sees it: drawing and input registration,
 * managers, adverts, scores and the text input.
 */
public interface GameListener {

    void registerPlayable(Playable playable);

    void registerExecutable(Executable executable);

    void registerTiledBackground(TiledBackground tiledBackground);

    EffectsManager getEffectsManager();

    FilesManager getFilesManager();

    NotificationsManager getNotificationsManager();

    Analytics getAnalytics();

    void onEndGame();

    void putCustomDataForBugReport(String key, String value);

    void sendScore(int score, int mode, String level);

    void sendCaughtException(Exception e);

    void setAdvertVisible(boolean visible);

    void showFullScreenAdvert();

    void hideFullScreenAdvert();

    /**
     * Sets touch handling on the platform side: a long-click time, a minimum moving range and
     * joystick settings given as a list of vectors.
     */
    void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters);

    void doBackup();

    void zoom(float delta);

    boolean isMultitouchSupported();

    boolean isShowingAds();

    V2d getAdvertSize();

    boolean isJoystickEnabled();

    void openRatingPage();

    /**
     * The listener passed here is the one that comes back with the submitted text, as
     * TextInputListener describes.
     */
    void showTextInput(TextInputType textInputType, TextInputListener textInputListener, String label);

    void hideTextInput();
}
