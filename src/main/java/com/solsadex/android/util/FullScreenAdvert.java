package com.solsadex.android.util;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

/**
 * A full-screen advert shown at a level's end. Once it has been shown, or none could be, Event(20)
 * (FULL_SCREEN_ADD_LOADED) goes to the registered playable through the registered executable.
 */
public interface FullScreenAdvert {

    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);

    /**
     * Shows an advert; may be called from any thread.
     */
    void show();

    void hide();

    /**
     * @return true if the back key was used by the advert (it closed a shown advert)
     */
    boolean onBackPressed();

    void release();
}
