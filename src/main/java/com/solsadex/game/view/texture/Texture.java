/*
 * Contract for drawable textures: an int private-data slot, a last-use time, a loaded flag and a
 * pixel size.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

public interface Texture {

    void setPrivateData(int textureId);
    int getPrivateData();

    void setLastUseTime( long currentTime );
    long getLastUseTime();

    boolean isLoaded();
    void setLoaded(boolean loaded);

	V2d getSize();

	int getWidth();
	
	int getHeight();
}
