/*
 * Plays sound effects, looping music and vibration from assets, each gated by its own on/off flag.
 * The music player is prepared from the soundtrack in the constructor and can later be reset to
 * other tracks. Each effect gets its own MediaPlayer, created on first play and cached by Sound.
 * release stops and frees every player and drops the context, so no method that loads assets may
 * be called after it.
 */
package com.solsadex.android.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.util.L;

import java.io.IOException;
import java.util.HashMap;

public class EffectsManagerImpl implements EffectsManager {
	private static final String SOUND_DIR = "gamesounds/";
	private static final String SOUND_TYPE = ".mp3";

	private Vibrator vibrator;
	private boolean sounds = true, vibrate = true, music = true;
	private Context context;
	private float soundsVolume = 0.5f;
	private MediaPlayer player;
	/**
	 * Holds one prepared player per Sound, reused on later plays; it grows with each distinct
	 * sound and is emptied only by release.
	 */
	private final HashMap<Sound, MediaPlayer> soundPoolMap = new HashMap<Sound, MediaPlayer>();
	private String currentTrackName = null;

	public EffectsManagerImpl(Context context) {
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(EngineStatics.SOUNDTRACK);
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void vibrate(int time) {
		if (vibrate) {
			vibrator.vibrate(time);
		}
	}

	public void setSounds(boolean sounds) {
		this.sounds = sounds;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setMusic(boolean music) {
		this.music = music;
	}

	public synchronized void release() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		for (MediaPlayer soundPlayer : soundPoolMap.values()) {
			soundPlayer.stop();
			soundPlayer.release();
		}
		vibrator = null;
		soundPoolMap.clear();
		context = null;
	}

	@Override
	public synchronized void playSound(Sound sound) {
		if (sounds) {
			try {
				// Loading happens only on the first request for a sound; if it fails nothing is
				// cached, so the next call tries again.
				if (!soundPoolMap.containsKey(sound)) {
					String path = SOUND_DIR + sound.getName() + SOUND_TYPE;
					AssetFileDescriptor afd = context.getAssets().openFd(path);
					MediaPlayer soundPlayer = new MediaPlayer();
					soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					soundPlayer.prepare();
					// New players take the current soundsVolume; setSoundsVolume updates the ones
					// already cached.
					soundPlayer.setVolume(soundsVolume, soundsVolume);
					soundPoolMap.put(sound, soundPlayer);
				}
				soundPoolMap.get(sound).start();
			} catch (IOException e) {
				L.error(this, "Exception while loading sound " + sound.getName(), e);
			}
		}
	}

	@Override
	public synchronized void playMusic() {
		if (music && player != null) {
			player.start();
		}
	}

	@Override
	public void playMusic(String name) {
		if (music && player != null) {
			try {
				// Reloads only when the track differs from the current one or playback has
				// stopped, so asking again for the playing track leaves it running.
				if (currentTrackName == null || !currentTrackName.equals(name) || !player.isPlaying()) {
					if (player.isPlaying()) {
						player.stop();
					}
					// reset returns the player to its idle state so that a new data source can be
					// set.
					player.reset();
					AssetFileDescriptor afd = context.getAssets().openFd(SOUND_DIR + name + SOUND_TYPE);
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					player.prepare();

					player.setLooping(true);
					player.start();
					currentTrackName = name;
				}
			} catch (Exception e) {
				L.error(this, "Exception while loading music " + SOUND_DIR + name + SOUND_TYPE, e);
			}
		}
	}

	@Override
	public synchronized void setSoundsVolume(float volume) {
		soundsVolume = volume;
		for (MediaPlayer soundPlayer : soundPoolMap.values()) {
			soundPlayer.setVolume(volume, volume);
		}
	}
}
