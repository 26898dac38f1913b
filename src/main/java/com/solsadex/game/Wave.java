package com.solsadex.game;

import com.solsadex.game.model.EntityVO;

import java.util.ArrayList;

/**
 * One wave of a level: the units it sends and their cells, and the seconds to wait before it is
 * sent.
 */
public class Wave {

    private Integer time;
    private ArrayList<EntityVO> units;

    public Wave(Integer time, ArrayList<EntityVO> units) {
        this.time = time;
        this.units = units;
    }

    public ArrayList<EntityVO> getUnits() {
        return units;
    }

    /**
     * Seconds before the wave is sent.
     */
    public Integer getTime() {
        return time;
    }
}
