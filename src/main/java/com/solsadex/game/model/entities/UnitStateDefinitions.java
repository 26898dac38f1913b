/*
 * The four unit states; STOP shows a single standing frame.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.UnitState;

public enum UnitStateDefinitions implements UnitState {
    STOP, WALK, ATTACK, DEATH
}
