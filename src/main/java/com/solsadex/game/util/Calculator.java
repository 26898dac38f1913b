package com.solsadex.game.util;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.model.SpriteModel;

/**
 * Geometry helpers. Positions of entities are cells, with the entity's position as the lowest
 * corner of its footprint (size cells wide and high); sprite positions are pixel centres.
 */
public final class Calculator {

    private Calculator() {
    }

    /**
     * Straight-line distance between two points, in the units of the points.
     */
    public static double calcDistance(V2d a, V2d b) {
        return calcDistance(a, b.getX(), b.getY());
    }

    public static double calcDistance(V2d a, int x, int y) {
        double dx = a.getX() - x;
        double dy = a.getY() - y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Distance in cells between the footprints of two entities: 0 when they overlap, 1 for a
     * soldier standing beside a castle of any size, about 1.41 for a diagonal neighbour.
     */
    public static double calcDistance(Entity a, Entity b) {
        double dx = gap(a.getPosition().getX(), a.getSize().getX(), b.getPosition().getX(), b.getSize().getX());
        double dy = gap(a.getPosition().getY(), a.getSize().getY(), b.getPosition().getY(), b.getSize().getY());
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Cells between two footprint intervals [start, start + size - 1] on one axis.
     */
    private static int gap(int startA, int sizeA, int startB, int sizeB) {
        int endA = startA + sizeA - 1;
        int endB = startB + sizeB - 1;
        if (startB > endA) {
            return startB - endA;
        }
        if (startA > endB) {
            return startA - endB;
        }
        return 0;
    }

    /**
     * True when the footprint distance, rounded, is within the unit's RANGE factor, so a melee
     * unit (range 1) reaches all eight neighbouring cells.
     */
    public static boolean inRange(Entity unit, Entity enemy) {
        return Math.round(calcDistance(unit, enemy)) <= unit.getFactor(FactorType.RANGE);
    }

    /**
     * Hit test of a point against a sprite drawn centred on its position with its requested size.
     */
    public static boolean contains(SpriteModel model, V2d point) {
        return contains(model.getPosition(), model.getRequestedSize(), point);
    }

    /**
     * True when point lies in the rectangle of the given size centred on center (edges included).
     */
    public static boolean contains(V2d center, V2d size, V2d point) {
        return Math.abs(point.getX() - center.getX()) <= size.getX() / 2
                && Math.abs(point.getY() - center.getY()) <= size.getY() / 2;
    }

    /**
     * Direction from one point to another in degrees, 0 to 360, clockwise from north (+y), so
     * east (+x) is 90 and south is 180. Equal points give 0.
     */
    public static double calcAngle(V2d from, V2d to) {
        double angle = Math.toDegrees(Math.atan2(to.getX() - from.getX(), to.getY() - from.getY()));
        if (angle < 0) {
            angle += 360.0;
        }
        return angle;
    }
}
