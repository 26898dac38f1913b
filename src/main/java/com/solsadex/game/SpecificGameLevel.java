package com.solsadex.game;

import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A level of this game: starting gold, screen position, buildable buildings, the entities at the
 * start and the waves, of which getCurrentWaveNumber() have been sent.
 * <p>
 * A .level file (maps/&lt;level&gt;.level) is plain text, one entry a line; '#' starts a comment
 * line and blank lines are skipped. Cells are given as "x.y" (x to the right, y upwards):
 * <pre>
 * gold &lt;startGold&gt;
 * screen &lt;x&gt;.&lt;y&gt;                   screen position in cells
 * buildings &lt;id&gt;[,&lt;id&gt;...]         ids of the buildings that can be built
 * entity &lt;id&gt; &lt;x&gt;.&lt;y&gt;              an entity at the start, at its lower left cell
 * wave &lt;seconds&gt; &lt;id&gt; &lt;x&gt;.&lt;y&gt; [&lt;id&gt; &lt;x&gt;.&lt;y&gt; ...]
 *                                  a wave: seconds before it is sent, its units and cells
 * </pre>
 * Waves are sent in the order they are written.
 */
public class SpecificGameLevel extends GameLevel {

    private HashMap<GameResource, Integer> resources = new HashMap<GameResource, Integer>();
    private V2d screenPosition = new V2d();
    private ArrayList<Integer> availableBuildings = new ArrayList<Integer>();
    private ArrayList<EntityVO> entities = new ArrayList<EntityVO>();
    private ArrayList<Wave> waves = new ArrayList<Wave>();
    private int currentWaveNumber;

    /**
     * Reads a .level (format above). The stream is left open.
     */
    public static SpecificGameLevel readGameLevel(InputStream is) throws IOException {
        SpecificGameLevel level = new SpecificGameLevel();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] s = line.split("\\s+");
            if (s[0].equals("gold")) {
                level.resources.put(SpecificGameResource.GOLD, Integer.parseInt(s[1]));
            } else if (s[0].equals("screen")) {
                level.screenPosition = V2d.fromString(s[1]);
            } else if (s[0].equals("buildings")) {
                for (String id : s[1].split(",")) {
                    level.availableBuildings.add(Integer.parseInt(id));
                }
            } else if (s[0].equals("entity")) {
                level.entities.add(new EntityVO(Integer.parseInt(s[1]), V2d.fromString(s[2])));
            } else if (s[0].equals("wave")) {
                ArrayList<EntityVO> units = new ArrayList<EntityVO>();
                for (int i = 2; i + 1 < s.length; i += 2) {
                    units.add(new EntityVO(Integer.parseInt(s[i]), V2d.fromString(s[i + 1])));
                }
                level.waves.add(new Wave(Integer.parseInt(s[1]), units));
            } else {
                throw new IOException("unknown level entry: " + s[0]);
            }
        }
        return level;
    }

    /**
     * Number of waves sent so far.
     */
    public int getCurrentWaveNumber() {
        return currentWaveNumber;
    }

    public void setCurrentWaveNumber(int currentWaveNumber) {
        this.currentWaveNumber = currentWaveNumber;
    }

    public ArrayList<Wave> getWaves() {
        return waves;
    }

    /**
     * The next wave to send, or null when all have been sent.
     */
    public Wave getCurrentWave() {
        return hasNextWave() ? waves.get(currentWaveNumber) : null;
    }

    /**
     * Returns the next wave and counts it as sent; null when all have been sent.
     */
    public Wave takeCurrentWave() {
        Wave wave = getCurrentWave();
        if (wave != null) {
            currentWaveNumber++;
        }
        return wave;
    }

    public boolean hasNextWave() {
        return currentWaveNumber < waves.size();
    }

    public ArrayList<Integer> getAvailableBuildings() {
        return availableBuildings;
    }

    /**
     * The starting amount of a resource; 0 when the level gives none.
     */
    public int getResource(GameResource resource) {
        Integer value = resources.get(resource);
        return value != null ? value : 0;
    }

    public ArrayList<EntityVO> getEntities() {
        return entities;
    }

    /**
     * Screen position in cells.
     */
    public V2d getScreenPosition() {
        return screenPosition;
    }

    public void setScreenPosition(V2d screenPosition) {
        this.screenPosition = screenPosition;
    }
}
