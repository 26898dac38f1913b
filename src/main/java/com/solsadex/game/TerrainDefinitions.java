/*
 * Loads terrain kinds from the "terrain.list" asset into a static table indexed by terrain id, and
 * looks them up by id. Lookups return null for any id that addFromFile has not filled, including
 * every id before addFromFile runs.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TerrainDefinitions {
    /**
     * The table has 127 slots, so valid ids are 0 to 126. Any other id makes the array access
     * throw.
     */
    private static SpecificTerrain[] allTerrain = new SpecificTerrain[127];

    public static void addFromFile(FilesManager filesManager) {
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(filesManager.openAssetsInputStream("terrain.list")));

            String strLine;

            while ((strLine = br.readLine()) != null) {
                // Fields are separated by single spaces in this order: id, size text, type, then
                // an optional walking cost and an optional subtype.
                String[] s = strLine.split(" ");

                byte id = (byte) Integer.parseInt(s[0]);
                V2d size = V2d.fromString(s[1]);
                byte type = (byte) Integer.parseInt(s[2]);
                // When the line has no cost column, the terrain defaults to an obstacle.
                byte walkingCost = Byte.MAX_VALUE;
                byte subType = 0;
                if (s.length >= 4) {
                    walkingCost = (byte) Integer.parseInt(s[3]);
                    // A cost of -1 in the file is stored as 127, which is the obstacle marker
                    // tested by SpecificTerrain.isObstacle.
                    if (walkingCost == -1) {
                        walkingCost = Byte.MAX_VALUE;
                    }
                }
                if (s.length >= 5) {
                    subType = (byte) Integer.parseInt(s[4]);
                }
                allTerrain[id] = new SpecificTerrain(id, size, walkingCost, type, subType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(br);
        }
    }

    public static Terrain getTerrainById(byte id) {
        return allTerrain[id];
    }
}
