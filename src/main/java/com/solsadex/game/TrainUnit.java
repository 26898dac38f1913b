/*
 * Manages training of one unit kind from one of three training slots of a building entity.
 * showControls adds a button showing the unit's icon, its gold price and, while training, a clock
 * frame. A click on the button runs trainSoldier, which takes the gold, records TRAINING_UNIT_NOW
 * and TRAINING_STEP on the building, and schedules a TrainUnitEvent. Each event that matches the
 * slot advances the step and schedules the next one. After CLOCK_LENGTH steps, onEvent creates the
 * unit near the building and clears both factors. The constructor reads those factors, so a new
 * handler resumes a training already under way.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.TrainUnitEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.Unit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class TrainUnit implements EventHandler {

    private GameContext ctx;
    private Entity entity;
    /**
     * The value is -1 while idle. During training it counts steps from 0 and is also the clock
     * icon's frame index.
     */
    private int trainingStep = -1;
    private int slot;
    /**
     * This index moves the button left by 64 for each position, so buttons for several slots sit
     * side by side.
     */
    private int visiblePosition = 0;

    public TrainUnit(GameContext ctx, Entity entity, int slot, int visiblePosition) {
        this.ctx = ctx;
        this.entity = entity;
        this.slot = slot;
        this.visiblePosition = visiblePosition;
        // The handler resumes when the building's current training matches this slot's unit id.
        // The match uses the unit id, not the slot number.
        if (entity.hasFactor(SpecificFactors.TRAINING_UNIT_NOW)) {
            if (entity.getFactor(SpecificFactors.TRAINING_UNIT_NOW) == getSoldierId()) {
                trainingStep = entity.getFactor(SpecificFactors.TRAINING_STEP);
                nextTick();
            }
        }
    }

    /**
     * Slots 0, 1 and 2 each read their own factor. Any other slot gives unit id 0.
     */
    private int getSoldierId() {
        switch (slot) {
        case 0:
            return entity.getFactor(SpecificFactors.TRAINED_UNIT);
        case 1:
            return entity.getFactor(SpecificFactors.TRAINED_UNIT2);
        case 2:
            return entity.getFactor(SpecificFactors.TRAINED_UNIT3);
        }
        return 0;
    }

    /**
     * This reads the total training time from the factor that matches the slot. An unknown slot
     * gives 0, so its steps would be scheduled with no delay.
     */
    private int getTrainingTime() {
        switch (slot) {
        case 0:
            return entity.getFactor(SpecificFactors.TRAINING_UNIT_TIME);
        case 1:
            return entity.getFactor(SpecificFactors.TRAINING_UNIT_TIME2);
        case 2:
            return entity.getFactor(SpecificFactors.TRAINING_UNIT_TIME3);
        }
        return 0;
    }

    @Override
    public void showControls(Icon controllsIcon) {
        // While the building trains some other slot's unit, this slot shows no controls at all.
        if (entity.hasFactor(SpecificFactors.TRAINING_UNIT_NOW)) {
            if (entity.getFactor(SpecificFactors.TRAINING_UNIT_NOW) != getSoldierId()) {
                return;
            }
        }
        V2d pos = controllsIcon.getSpriteModel().getPosition();
        // The formula simplifies to -visiblePosition * 64. For example, position 2 gives -128,
        // which places the button 128 to the left of the controls icon and 70 above it.
        int xPos = (1 - (visiblePosition + 1)) * 64;
        Button trainButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 5), V2d.add(pos, new V2d(xPos, -70)), true);
        // The clock overlay appears only during training. Its frame number is the current step.
        if (trainingStep != -1) {
            Icon timeIcon = new Icon(ctx, new TextureInfo(SpecificPack.CLOCK, trainingStep), V2d.V0);
            trainButton.add(timeIcon);
        }

        // The icon uses the STOP-state texture of the entity that getEntityManager returns for
        // this slot's unit id.
        TextureInfo tex = ctx.getEntityManager().getEntity(getSoldierId()).getTextureInfo(UnitStateDefinitions.STOP);
        Icon unitIcon = new Icon(ctx, tex, V2d.V0);
        unitIcon.getSpriteModel().setRequestedSize(V2d.V64);
        trainButton.add(unitIcon);

        controllsIcon.add(trainButton);

        // The price is drawn at the button's own position and uses the value from
        // getMoneyForTrainSoldier.
        com.solsadex.game.model.ui.Number number = new com.solsadex.game.model.ui.Number(ctx, V2d.add(pos, new V2d(xPos, -70)), getMoneyForTrainSoldier(), FontType.BLACK, Building.getNumberSize(), true);
        number.getSpriteModel().setShiftable(true);
        number.getSpriteModel().setContainsRelativePositioning(false);
        controllsIcon.add(number);

        trainButton.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                return trainSoldier();
            }
        });
    }

    /**
     * A unit's training price equals its score.
     */
    private int getMoneyForTrainSoldier() {
        Unit unit = (Unit) ctx.getEntityManager().getEntity(getSoldierId());
        return unit.getScore();
    }

    /**
     * Returns true only when a training starts. If a training is already running, the wait message
     * is shown even when gold is also short.
     */
    protected boolean trainSoldier() {
        boolean enoughGold = true;
        if (ctx.getResourceManager().getGameResources().getResource(SpecificGameResource.GOLD) < getMoneyForTrainSoldier()) {
            enoughGold = false;
        }
        if (enoughGold && trainingStep == -1) {
            // Gold is taken at the start. The step and unit factors are set on the building so
            // that a later handler can resume the training.
            ctx.getResourceManager().getGameResources().changeResource(SpecificGameResource.GOLD, -getMoneyForTrainSoldier());
            entity.setFactor(SpecificFactors.TRAINING_STEP, 0);
            entity.setFactor(SpecificFactors.TRAINING_UNIT_NOW, getSoldierId());
            trainingStep = 0;
            // The controls are refreshed at once so that the button is redrawn with the clock
            // overlay.
            ctx.getTaskExecutor().addTask(entity, GameEvent.refreshControlsEvent, 0);
            nextTick();
        } else {
            if (trainingStep != -1) {
                ctx.getNotificationsManager().showNotification(SpecificGS.WAIT_FOR_SOLDIER_TRAINING, GS.NOTIFICATION_SHORT_TIME);
            } else {
                if (!enoughGold) {
                    ctx.getNotificationsManager().showNotification(SpecificGS.NOT_ENOUGH_GOLD, GS.NOTIFICATION_SHORT_TIME);
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public void doNext() {
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getEventType() == GameEvent.TRAIN_UNIT_STEP) {
            // Step events from other slots are left alone, and the method returns false for them.
            if (((TrainUnitEvent) event).getId() == slot) {
                trainingStep++;
                // The step rises by one per event, so the eighth event finishes the training when
                // CLOCK_LENGTH is 8.
                if (trainingStep == SpecificGS.CLOCK_LENGTH) {
                    trainingStep = -1;
                    // The unit is created at the building's position. Up to 20 random points near
                    // the building are then tried as its first destination.
                    Entity unit = ctx.getEntityManager().createEntity(getSoldierId(), entity.getPosition());
                    for (int i = 0; i < 20; i++) {
                        // Each candidate point is the building position shifted by half the
                        // building's x size, plus a random point within TRAIN_SOLDIER_RADIUS.
                        V2d pos = V2d.add(V2d.add(entity.getPosition(), entity.getSize().getX() / 2), RandomGenerator.nextPointInRadius(SpecificGS.TRAIN_SOLDIER_RADIUS));
                        // If none of the 20 tries finds an empty point, the unit gets no move
                        // order and stays where it was created.
                        if (ctx.getGameMap().isEmpty(pos, unit)) {
                            ((MyUnit) unit).tryToGo(pos);
                            break;
                        }
                    }
                    // Removing both factors lets the buttons of the other slots appear again in
                    // showControls.
                    entity.removeFactor(SpecificFactors.TRAINING_UNIT_NOW);
                    entity.removeFactor(SpecificFactors.TRAINING_STEP);
                } else {
                    // Each step is saved on the building so that the constructor can resume from
                    // it.
                    entity.setFactor(SpecificFactors.TRAINING_STEP, trainingStep);
                    nextTick();
                }
                // The controls are refreshed after every step so that the clock icon shows the new
                // frame.
                ctx.getTaskExecutor().addTask(entity, new Event(GameEvent.REFRESH_CONTROLS), 0);
                return true;
            }
        }
        return false;
    }

    private void nextTick() {
        // One step's delay is the training time divided by CLOCK_LENGTH, using integer division. A
        // time of 4000 gives 500, and a time of 100 gives 12.
        ctx.getTaskExecutor().addTask(entity, new TrainUnitEvent(slot), getTrainingTime() / SpecificGS.CLOCK_LENGTH);
    }
}
