package com.solsadex.game;

/**
 * The counts of a level that are saved with the game and reported at its end. The time is the
 * playing time in milliseconds, counted from creation or from the restored value.
 */
public class SpecificGameStats extends GameStats {

    private int build;
    private int killed;
    private int lost;
    private int repaired;
    private int score;
    private int sold;
    private int upgraded;
    private long time;
    private long lastUpdateTime = System.currentTimeMillis();

    public void increaseBuild() {
        build++;
    }

    public void increaseKilled() {
        killed++;
    }

    public void increaseLost() {
        lost++;
    }

    public void increaseRepaired() {
        repaired++;
    }

    public void increaseScore(int score) {
        this.score += score;
    }

    public void increaseSold() {
        sold++;
    }

    public void increaseUpgraded() {
        upgraded++;
    }

    /**
     * Adds the time passed since the last update (or creation, or restore).
     */
    public void updateTime() {
        long now = System.currentTimeMillis();
        time += now - lastUpdateTime;
        lastUpdateTime = now;
    }

    public int getBuild() {
        return build;
    }

    public int getKilled() {
        return killed;
    }

    public int getLost() {
        return lost;
    }

    public int getRepaired() {
        return repaired;
    }

    public int getScore() {
        return score;
    }

    public int getSold() {
        return sold;
    }

    public int getUpgraded() {
        return upgraded;
    }

    /**
     * The playing time up to now, so a save in the middle of a level keeps it.
     */
    public long getTime() {
        return time + System.currentTimeMillis() - lastUpdateTime;
    }

    /**
     * Restores saved stats; the time counts on from the given value.
     */
    public void updateAll(int build, int killed, int lost, int repaired, int score, int sold, int upgraded, long time) {
        this.build = build;
        this.killed = killed;
        this.lost = lost;
        this.repaired = repaired;
        this.score = score;
        this.sold = sold;
        this.upgraded = upgraded;
        this.time = time;
        lastUpdateTime = System.currentTimeMillis();
    }
}
