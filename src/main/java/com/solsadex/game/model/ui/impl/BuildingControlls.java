package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * The controls of a selected building: an icon in the world (the building's range, or a point)
 * holding its buttons, numbers and upgrade icons. Events reach the contained buttons, the topmost
 * first; a click on none of them is left to the layers below.
 */
public class BuildingControlls extends Icon {

    public BuildingControlls(GameContext ctx, TextureInfo textureInfo, V2d position, V2d size) {
        super(ctx, textureInfo, position, size, true);
    }
}
