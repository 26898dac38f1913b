package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;

/**
 * Guides the player through the first level with the TUTORIAL_* notifications of SpecificGS. Each
 * step queues its messages; they are shown one by one, SpecificGS.TUTORIAL_DELAY apart. Steps:
 * start: scroll the map, open the build menu; first opening of the build menu: choose a tower,
 * where it can't be built; first tower built: upgrade, repair, more towers; first and second
 * soldier: how to command them.
 */
public class Tutorial extends Playable {

    private ArrayList<String> messages = new ArrayList<String>();
    private boolean showing;
    private boolean buildOpened;
    private boolean towerBuilt;
    private int createdMyUnits;

    public Tutorial(GameContext ctx) {
        super(ctx);
    }

    public void start() {
        show(SpecificGS.TUTORIAL_SCROLL_MAP);
        show(SpecificGS.TUTORIAL_OPEN_BUILD);
    }

    public void openBuild() {
        if (!buildOpened) {
            buildOpened = true;
            show(SpecificGS.TUTORIAL_CHOOSE_TOWER);
            show(SpecificGS.TUTORIAL_CANT_BUILD_HERE);
        }
    }

    public void buildTower() {
        if (!towerBuilt) {
            towerBuilt = true;
            show(SpecificGS.TUTORIAL_UPGRADE_TOWER);
            show(SpecificGS.TUTORIAL_REPAIR_TOWER);
            show(SpecificGS.TUTORIAL_MORE_TOWERS);
        }
    }

    public void createdMyUnit() {
        createdMyUnits++;
        if (createdMyUnits == 1) {
            show(SpecificGS.TUTORIAL_CREATED_MY_UNIT);
        } else if (createdMyUnits == 2) {
            show(SpecificGS.TUTORIAL_CREATED_SECOND_MY_UNIT);
        }
    }

    /**
     * Shows the message now if none was shown within the delay, otherwise after the ones waiting.
     */
    private void show(String message) {
        messages.add(message);
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        if (messages.isEmpty()) {
            showing = false;
        } else {
            showing = true;
            ctx.getNotificationsManager().showNotification(messages.remove(0), GS.NOTIFICATION_LONG_TIME);
            ctx.getTaskExecutor().addTask(this, Event.tutorialEvent, SpecificGS.TUTORIAL_DELAY);
        }
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getEventType() == Event.TUTORIAL) {
            showNext();
            return true;
        }
        return false;
    }
}
