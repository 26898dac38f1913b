/*
 * A Texture that also has a name and settable width and height; TextureInfo addresses frames
 * inside it.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

public interface Pack extends Texture {

    int getWidth();

    int getHeight();

    String getName();

    int getPrivateData();
    
    void setPrivateData(int openglTextureId);

    V2d getSize();

	void setWidth(int width);

	void setHeight(int heigth);
}
