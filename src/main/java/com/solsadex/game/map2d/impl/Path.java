package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * Cells from the start cell to the destination, both included. Steps are taken off the front, so
 * the first takeStep returns the start cell.
 */
public class Path {

    private ArrayList<V2d> steps;

    public Path(ArrayList<V2d> steps) {
        this.steps = steps;
    }

    /**
     * Removes and returns the next cell.
     */
    public V2d takeStep() {
        return steps.remove(0);
    }

    /**
     * The cells not yet taken.
     */
    public ArrayList<V2d> getSteps() {
        return steps;
    }

    /**
     * The last cell of the path. Only valid while steps remain.
     */
    public V2d getDestination() {
        return steps.get(steps.size() - 1);
    }

    public boolean isEmpty() {
        return steps.isEmpty();
    }
}
