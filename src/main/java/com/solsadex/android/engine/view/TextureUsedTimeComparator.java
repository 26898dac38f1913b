package com.solsadex.android.engine.view;

import com.solsadex.game.view.texture.Texture;

import java.util.Comparator;

/**
 * Orders textures by their last use, least recently used first, so the first ones are unloaded
 * first.
 */
public class TextureUsedTimeComparator implements Comparator<Texture> {

    @Override
    public int compare(Texture a, Texture b) {
        long timeA = a.getLastUseTime();
        long timeB = b.getLastUseTime();
        return timeA < timeB ? -1 : (timeA == timeB ? 0 : 1);
    }
}
