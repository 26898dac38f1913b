package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Shows a medal above an entity (a tower) when it earns a bonus: SHOW_MEDAL (108) puts it on for
 * GS.MEDAL_SHOT_TIME, REMOVE_MEDAL (109) takes it off. A medal earned again while shown stays
 * until the last one's time is over.
 */
public class Medal implements EventHandler {

    /**
     * Which picture the medal uses.
     */
    public enum MedalMode {
        BIG(SpecificPack.UI_CONTROLLS, 2);

        private final Pack pack;
        private final int frame;

        MedalMode(Pack pack, int frame) {
            this.pack = pack;
            this.frame = frame;
        }
    }

    /**
     * Place of the medal relative to the entity's sprite.
     */
    private static final V2d OFFSET = new V2d(0, 72);

    private GameContext ctx;
    private Entity entity;
    private MedalMode mode;
    private Icon icon;
    private int shown;

    public Medal(GameContext ctx, Entity entity, MedalMode mode) {
        this.ctx = ctx;
        this.entity = entity;
        this.mode = mode;
    }

    @Override
    public void doNext() {
    }

    @Override
    public void showControls(Icon controllsIcon) {
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getEventType() == GameEvent.SHOW_MEDAL) {
            if (shown == 0) {
                icon = new Icon(ctx, new TextureInfo(mode.pack, mode.frame), OFFSET);
                entity.addPlayable(icon);
            }
            shown++;
            ctx.getTaskExecutor().addTask(entity, new Event(GameEvent.REMOVE_MEDAL), GS.MEDAL_SHOT_TIME);
            return true;
        } else if (event.getEventType() == GameEvent.REMOVE_MEDAL) {
            shown--;
            if (shown == 0) {
                entity.getContainedPlayables().remove(icon);
                icon = null;
            }
            return true;
        }
        return false;
    }
}
