package com.solsadex.game.model;

import com.solsadex.game.GS;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The map's background: a grid of big tiles, each a square of 32 px cells with a ground type and
 * the terrain pieces (tiles) drawn on it, and the view onto it. The offset is the world pixel
 * shown at the lower left corner of the screen; it is kept inside the map, so the view never
 * shows anything beyond the map's edges. x grows to the right and y upwards, in big tiles, cells
 * and pixels alike.
 * <p>
 * A .tileset file (maps/&lt;level&gt;.tileset) is plain text, one entry a line; '#' starts a
 * comment line and blank lines are skipped:
 * <pre>
 * size &lt;w&gt;.&lt;h&gt;           number of big tiles across and up, e.g. size 4.3
 * bigtile &lt;px&gt;           side of a big tile in pixels, a multiple of 32, e.g. bigtile 256
 * ground &lt;row&gt; &lt;type&gt;... ground types of the big tiles of row &lt;row&gt; (0 is the bottom row),
 *                        one per column from the left; rows not given are ground type 0
 * tile &lt;x&gt;.&lt;y&gt; &lt;terrainId&gt; [&lt;subtype&gt; [&lt;transformation&gt;]]
 *                        a terrain piece (terrain.list id) whose lower left cell is map cell x.y;
 *                        subtype (frame) and transformation default to 0
 * </pre>
 * The ground type names textures/grounds/&lt;type&gt;.jpg; 4 is an obstacle, 9 water and the other
 * types under 9 are ground. A piece belongs to the big tile holding its lower left cell and
 * should not reach past that big tile, since each big tile is drawn alone.
 */
public class TiledBackground {

    private BigTile[][] bigTiles;
    private V2d mapTilesSize;
    private int bigTileSize;
    private V2d offset = new V2d();
    private V2d screenSize = new V2d();
    private ArrayList<BigTile> visibleBigTiles = new ArrayList<BigTile>();
    private String mapName;

    public TiledBackground(V2d mapTilesSize, int bigTileSize) {
        this.mapTilesSize = mapTilesSize;
        this.bigTileSize = bigTileSize;
        bigTiles = new BigTile[mapTilesSize.getX()][mapTilesSize.getY()];
        for (int x = 0; x < mapTilesSize.getX(); x++) {
            for (int y = 0; y < mapTilesSize.getY(); y++) {
                BigTile bigTile = new BigTile(bigTileSize);
                bigTile.setMapPos(new V2d(x, y));
                bigTiles[x][y] = bigTile;
            }
        }
    }

    /**
     * Reads a .tileset (format above). The terrain ids must have been loaded into
     * TerrainDefinitions. The stream is left open.
     */
    public static TiledBackground readTiledBackground(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        ArrayList<String[]> entries = new ArrayList<String[]>();
        V2d size = null;
        int bigTileSize = 0;
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] s = line.split("\\s+");
            if (s[0].equals("size")) {
                size = V2d.fromString(s[1]);
            } else if (s[0].equals("bigtile")) {
                bigTileSize = Integer.parseInt(s[1]);
            } else {
                entries.add(s);
            }
        }
        if (size == null || bigTileSize <= 0) {
            throw new IOException("tileset without size or bigtile");
        }

        TiledBackground tiledBackground = new TiledBackground(size, bigTileSize);
        int cells = bigTileSize / GS.TILE_SIZE;
        for (String[] s : entries) {
            if (s[0].equals("ground")) {
                int y = Integer.parseInt(s[1]);
                for (int x = 0; x + 2 < s.length; x++) {
                    tiledBackground.getBigTile(x, y).setGroundType((byte) Integer.parseInt(s[x + 2]));
                }
            } else if (s[0].equals("tile")) {
                V2d cell = V2d.fromString(s[1]);
                byte terrainId = (byte) Integer.parseInt(s[2]);
                byte subtype = s.length > 3 ? (byte) Integer.parseInt(s[3]) : 0;
                byte transformation = s.length > 4 ? (byte) Integer.parseInt(s[4]) : 0;
                BigTile bigTile = tiledBackground.getBigTile(cell.getX() / cells, cell.getY() / cells);
                bigTile.getTiles().add(new Tile(TerrainDefinitions.getTerrainById(terrainId),
                        new V2d(cell.getX() % cells, cell.getY() % cells), subtype, transformation));
            } else {
                throw new IOException("unknown tileset entry: " + s[0]);
            }
        }
        return tiledBackground;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Number of big tiles across and up.
     */
    public V2d getMapTilesSize() {
        return mapTilesSize;
    }

    public V2d getMapPixelSize() {
        return V2d.mul(mapTilesSize, bigTileSize);
    }

    public BigTile getBigTile(int x, int y) {
        return bigTiles[x][y];
    }

    public int getBigTileSize() {
        return bigTileSize;
    }

    public V2d getOffset() {
        return offset;
    }

    /**
     * Moves the view by the given pixels, as far as the map allows.
     */
    public void addOffset(V2d delta) {
        offset.add(delta);
        clampOffset();
    }

    /**
     * Puts the given world pixel in the middle of the screen, as far as the map allows.
     */
    public void setCenter(V2d position) {
        offset.setXY(V2d.sub(position, V2d.div(screenSize, 2)));
        clampOffset();
    }

    /**
     * The size of the world shown on the screen, in pixels.
     */
    public void setScreenSize(V2d size) {
        screenSize = new V2d(size);
        clampOffset();
    }

    private void clampOffset() {
        V2d mapSize = getMapPixelSize();
        int x = Math.max(0, Math.min(offset.getX(), mapSize.getX() - screenSize.getX()));
        int y = Math.max(0, Math.min(offset.getY(), mapSize.getY() - screenSize.getY()));
        offset.setXY(x, y);
    }

    /**
     * Whether anything of a sprite of this size centred on this screen position is on the screen.
     */
    public boolean isVisible(V2d position, V2d size) {
        int halfX = size.getX() / 2;
        int halfY = size.getY() / 2;
        return position.getX() + halfX >= 0 && position.getX() - halfX <= screenSize.getX()
                && position.getY() + halfY >= 0 && position.getY() - halfY <= screenSize.getY();
    }

    /**
     * The big tiles on the screen at the last update.
     */
    public ArrayList<BigTile> getVisibleBigTiles() {
        return visibleBigTiles;
    }

    /**
     * Finds the big tiles on the screen and sets each one's position to its screen position
     * (its lower left corner).
     */
    public void update() {
        visibleBigTiles.clear();
        for (int x = 0; x < mapTilesSize.getX(); x++) {
            int left = x * bigTileSize - offset.getX();
            if (left + bigTileSize <= 0 || left >= screenSize.getX()) {
                continue;
            }
            for (int y = 0; y < mapTilesSize.getY(); y++) {
                int bottom = y * bigTileSize - offset.getY();
                if (bottom + bigTileSize <= 0 || bottom >= screenSize.getY()) {
                    continue;
                }
                BigTile bigTile = bigTiles[x][y];
                bigTile.getPosition().setXY(left, bottom);
                visibleBigTiles.add(bigTile);
            }
        }
    }
}
