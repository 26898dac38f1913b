/*
 * Checks that reading a level file gives the starting gold, screen position, building ids,
 * entities and a queue of waves that takeCurrentWave hands out in order, and that a line the
 * reader does not accept makes it throw IOException.
 */
package com.solsadex.game;

import com.solsadex.game.model.EntityVO;
import com.solsadex.game.util.V2d;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.*;

public class SpecificGameLevelTest {

    @Test
    public void readsALevelIntoWavesAndEntitiesAndRefusesAnUnknownEntry() throws IOException {
        SpecificGameLevel level;
        // The path is relative, so the test has to run with the module directory as the working
        // directory.
        try (InputStream in = new FileInputStream("src/main/assets/maps/1.level")) {
            level = SpecificGameLevel.readGameLevel(in);
        }
        assertEquals(300, level.getResource(SpecificGameResource.GOLD));
        assertEquals(new V2d(4, 4), level.getScreenPosition());
        assertEquals(Arrays.asList(4, 3, 10, 11, 12), level.getAvailableBuildings());
        EntityVO castle = level.getEntities().get(0);
        assertEquals(2, level.getEntities().size());
        assertEquals(1, castle.getEntityId());
        assertEquals(new V2d(12, 9), castle.getPosition());
        // Each pair is {time, unit count} for one wave, in the order takeCurrentWave gives them.
        int[][] waves = {{20, 3}, {30, 4}, {40, 5}};
        for (int[] expected : waves) {
            Wave wave = level.takeCurrentWave();
            assertEquals(expected[0], (int) wave.getTime());
            assertEquals(expected[1], wave.getUnits().size());
        }
        // Taking waves leaves getWaves intact: its first wave's first unit still stands at (0,
        // 12).
        assertEquals(new V2d(0, 12), level.getWaves().get(0).getUnits().get(0).getPosition());
        assertFalse(level.hasNextWave());
        // Once the queue is used up, takeCurrentWave gives null rather than throwing.
        assertNull(level.takeCurrentWave());

        try {
            // The test passes only if readGameLevel throws IOException on the "dragon" line;
            // fail() catches the case where it returns.
            SpecificGameLevel.readGameLevel(new ByteArrayInputStream("gold 100\ndragon 1 2.2\n".getBytes()));
            fail();
        } catch (IOException expected) {
        }
    }
}
