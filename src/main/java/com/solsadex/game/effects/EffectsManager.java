package com.solsadex.game.effects;

/**
 * Sounds, music and vibration.
 */
public interface EffectsManager {

    /**
     * @param time milliseconds
     */
    void vibrate(int time);

    void playSound(Sound sound);

    /**
     * Plays the game's soundtrack.
     */
    void playMusic();

    /**
     * Plays the track gamesounds/name in a loop.
     */
    void playMusic(String name);

    void setSoundsVolume(float volume);
}
