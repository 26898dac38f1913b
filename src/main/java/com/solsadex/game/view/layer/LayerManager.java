/*
 * Builds and owns a fixed stack of seven drawing layers and acts as a single Playable over them.
 * The constructor registers the manager with the context, creates the layers in bottom-to-top
 * order and fills two views of them. The showOnlyUserLayer flag then picks which view
 * getContainedPlayables returns and which layers onEvent consults.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class LayerManager extends Playable {

    /**
     * Index order is stacking order: index 0 is the graves layer and the last is the popup layer,
     * so onEvent walks it backwards.
     */
    private final ArrayList<Layer> layers = new ArrayList<Layer>();

    /**
     * All seven layers, typed as Playables; returned while the user-only mode is off.
     */
    private ArrayList<Playable> all = new ArrayList<Playable>();
    /**
     * Holds only the user and popup layers; returned while showOnlyUserLayer is set.
     */
    private ArrayList<Playable> userAndPopupLayer = new ArrayList<Playable>();
    private V2d screenSize = new V2d();

    private Layer gravesLayer;
    private Layer unitsLayer;
    private Layer foregroundLayer;
    private Layer contextLayer;
    private Layer userLayer;
    private Layer chatLayer;
    private Layer popupLayer;

    private boolean showOnlyUserLayer;

    public LayerManager(GameContext gameContext) {
        super(gameContext);
        ctx.setLayerManager(this);

        gravesLayer = new Layer(ctx);
        // The units layer is the only isometric one.
        unitsLayer = new IsometricLayer(ctx);
        foregroundLayer = new Layer(ctx);
        contextLayer = new Layer(ctx);
        userLayer = new Layer(ctx);
        chatLayer = new Layer(ctx);
        popupLayer = new Layer(ctx);

        layers.add(gravesLayer);
        layers.add(unitsLayer);
        layers.add(foregroundLayer);
        layers.add(contextLayer);
        layers.add(userLayer);
        layers.add(chatLayer);
        layers.add(popupLayer);

        for (Layer l : layers)
            all.add(l);

        userAndPopupLayer.add(userLayer);
        userAndPopupLayer.add(popupLayer);
    }

    @Override
    public SpriteModel getSpriteModel() {
        // The manager has no sprite of its own; its content is only the layers given by
        // getContainedPlayables.
        return null;
    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        // Returns one of the two prebuilt lists, not a copy, so callers get the same instance on
        // each call.
        return showOnlyUserLayer ? userAndPopupLayer : all;
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public Layer getUnitsLayer() {
        return unitsLayer;
    }

    public Layer getForegroundLayer() {
        return foregroundLayer;
    }

    public Layer getUserLayer() {
        return userLayer;
    }

    public Layer getContextLayer() {
        return contextLayer;
    }

    public Layer getPopupLayer() {
        return popupLayer;
    }

    public Layer getChatLayer() {
        return chatLayer;
    }

    @Override
    public boolean onEvent(Event event) {

        if (!showOnlyUserLayer) {

            // topmost layers get the event first; foreground and graves layers never handle events
            for (int i = layers.size() - 1; i >= 0; i--) {
                // With the seven layers, the order is popup, chat, user, context, units. The first
                // one that returns true ends the walk.
                Layer layer = layers.get(i);
                if (layer != foregroundLayer && layer != gravesLayer) {
                    if (layer.onEvent(event)) return true;
                }
            }

        } else {
            // In user-only mode, the popup layer takes the event whenever it holds any playable,
            // and its result is returned even when false. The user layer is asked only when the
            // popup layer is empty.
            return popupLayer.getContainedPlayables().size() > 0 ? popupLayer.onEvent(event) : userLayer.onEvent(event);
        }

        return false;
    }

    public void release() {
        for (Layer l : layers)
            l.release();
        // Only layers is emptied. all and userAndPopupLayer keep their entries, and the layer
        // fields still point at the released layers.
        layers.clear();
    }

    public Layer getGravesLayer() {
        return gravesLayer;
    }

    public void setShowOnlyUserLayer(boolean show) {
        showOnlyUserLayer = show;
    }

    public V2d getScreenSize() {
        return screenSize;
    }

    /**
     * Stores the given reference rather than a copy, so later changes to the caller's V2d show
     * through getScreenSize.
     */
    public void setScreenSize(V2d screenSize) {
        this.screenSize = screenSize;
    }

    public boolean isShowOnlyUserLayer() {
        return showOnlyUserLayer;
    }
}
