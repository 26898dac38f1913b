/*
 * Names the eight compass directions plus O, each with an id, a short name and a unit-step vector,
 * and picks a direction from the angle between two points.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

public enum Direction {
    N(0, "n"),
    NE(1, "ne"),
    E(2, "e"),
    SE(3, "se"),
    S(4, "s"),
    SW(5, "sw"),
    W(6, "w"),
    NW(7, "nw"),
    O(8, "o");

    private static Direction[] directions = values();

    private int directionId;
    private String directionName;

    Direction(int directionId, String name) {
        this.directionId = directionId;
        this.directionName = name;
    }

    public int getDirectionId() {
        return directionId;
    }

    public String getDirectionName() {
        return directionName;
    }

    /**
     * Indexed by ordinal, so entries must stay in enum order. y grows toward N, and O has the zero
     * vector.
     */
    private static V2d[] vectors = new V2d[]{
            new V2d(0, 1),
            new V2d(1, 1),
            new V2d(1, 0),
            new V2d(1, -1),
            new V2d(0, -1),
            new V2d(-1, -1),
            new V2d(-1, 0),
            new V2d(-1, 1),
            new V2d(0, 0)
    };

    public V2d getVector() {
        return vectors[ordinal()];
    }

    public static Direction getDirection(V2d position, V2d nextStep) {
        // angle rounded to one of eight 45 degree sectors; 360 wraps back to north
        int angle = (int) Math.round(Calculator.calcAngle(position, nextStep) / 45.0);
        return directions[angle == 8 ? 0 : angle];
    }
}
