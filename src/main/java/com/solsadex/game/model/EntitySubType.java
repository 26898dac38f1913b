/*
 * An entity subtype, able to return an array of subtypes.
 */
package com.solsadex.game.model;

public interface EntitySubType {
    EntitySubType[] getAllSubTypes();
}
