package com.solsadex.game.model;

/**
 * What a unit is doing (UnitStateDefinitions).
 */
public interface UnitState {
}
