/*
 * Keeps the cell grid used for path finding, placement and spawn search. The constructor expands
 * the tiled background into per-cell Terrain plus a coarse terrain byte per big tile. It starts a
 * path thread whose A* finder queries this map, and registers the map with the context. As an
 * EntitiesListener, it copies every entity footprint into the entities grid. blocked, isEmpty and
 * canBuild combine that grid with terrain, using the coarse byte wherever no Terrain covers a
 * cell. release stops the thread and nulls the grids, so it must be the last call.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class GameMap implements TileBasedMap, EntitiesListener {

    /**
     * Sizes are counted in cells, not pixels: big-tile count times big-tile pixel size, divided by
     * GS.TILE_SIZE.
     */
    private int mapWidth;
    private int mapHeight;
    /**
     * This is the number of cells along one side of a big tile. Dividing a cell coordinate by it
     * gives the bigTerrain index.
     */
    private int bigTileSize;
    /**
     * A cell is null where no tile covers it, and lookups then fall back to bigTerrain.
     */
    private Terrain[][] terrain;
    /**
     * Every cell under an entity's footprint points to that same entity.
     */
    private Entity[][] entities;
    /**
     * This array is indexed by big-tile coordinates, one terrain type per big tile.
     */
    private byte[][] bigTerrain;
    private FindPathThread findPathThread;

    public GameMap(TiledBackground tiledBackground, GameContext ctx, int maxSearchPath, boolean diagonalMoving,
                   int treeSubType) {
        ctx.setGameMap(this);
        // For example, 10 big tiles of 128 pixels with a 32-pixel tile size give a width of 40
        // cells.
        mapWidth = tiledBackground.getMapTilesSize().getX() * tiledBackground.getBigTileSize() / GS.TILE_SIZE;
        mapHeight = tiledBackground.getMapTilesSize().getY() * tiledBackground.getBigTileSize() / GS.TILE_SIZE;
        this.bigTileSize = tiledBackground.getBigTileSize() / GS.TILE_SIZE;
        AStarPathFinder pathFinder = new AStarPathFinder(this, maxSearchPath, diagonalMoving);
        this.findPathThread = new FindPathThread(ctx, pathFinder);
        // The search thread is started here and runs for the map's life until release stops it.
        this.findPathThread.start();

        terrain = new Terrain[mapWidth][mapHeight];
        entities = new Entity[mapWidth][mapHeight];
        bigTerrain = new byte[tiledBackground.getMapTilesSize().getX()][tiledBackground.getMapTilesSize().getY()];

        for (int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++){
            for (int y = 0; y < tiledBackground.getMapTilesSize().getY(); y++){
                BigTile bigTile = tiledBackground.getBigTile(x, y);
                bigTerrain[x][y] = bigTile.getTerrainType();
                for (Tile tile: bigTile.getTiles()){
                    // The cell origin of the big tile is added to the tile's own offset, which is
                    // already in cells.
                    int cellX = tiledBackground.getBigTileSize() * x / GS.TILE_SIZE + tile.getPosition().getX();
                    int cellY = tiledBackground.getBigTileSize() * y / GS.TILE_SIZE + tile.getPosition().getY();
                    Terrain t = tile.getTerrain();
                    V2d tileSize = t.getSize();
                    if (t.getSubType() == treeSubType){
                        // trees leave their outer columns free
                        int tx = 1;
                        // Only columns 1 to width-2 are written. A 3-wide tree marks just its
                        // middle column, and a tree 2 or fewer cells wide marks none, leaving
                        // those cells to bigTerrain.
                        for (;tx < tileSize.getX() - 1; tx++) {
                            for (int ty = 0; ty < tileSize.getY(); ty++) {
                                // Writes past the grid edge throw and are dropped here, so
                                // footprints that overhang the map are clipped.
                                try {
                                    this.terrain[cellX + tx][cellY + ty] = t;
                                } catch (Exception e) {
                                }
                            }
                        }
                    }else{
                        // Non-tree terrain fills its whole width × height footprint.
                        for (int tx = 0; tx < tileSize.getX(); tx++) {
                            for (int ty = 0; ty < tileSize.getY(); ty++) {
                                try {
                                    this.terrain[cellX + tx][cellY + ty] = t;
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    public void release(){
        // The thread is stopped before the grids are dropped. After this, the guarded queries fall
        // back to their default results.
        this.findPathThread.release();
        this.findPathThread = null;
        this.terrain = null;
        this.entities = null;
    }

    @Override
    public int getWidthInTiles() {
        return mapWidth;
    }

    @Override
    public int getHeightInTiles() {
        return mapHeight;
    }

    @Override
    public void pathFinderVisited(int x, int y) {
    }

    /**
     * The method starts at true, so an out-of-range cell or any caught exception reports blocked.
     */
    @Override
    public boolean blocked(Mover mover, int x, int y) {
        boolean result = true;
        try {
            Entity entity = entities[x][y];
            // A cell can be entered when it is empty, holds the mover itself, or holds an enemy of
            // the mover at least 2 away. Adjacent enemies block. This branch casts the mover to
            // Entity, and if the cast fails the exception is caught and the cell counts as
            // blocked. Terrain must then match the mover's valid terrain.
            if (entity == null || entity == mover || (entity.getEnemyType().contains(((Entity)mover).getType()) && Calculator.calcDistance(mover.getPosition(), x, y) >= 2)){
                Terrain t = terrain[x][y];
                if (t != null) {
                    result = t.getType() != mover.getValidTerrain();
                } else {
                    result = bigTerrain[x / bigTileSize][y / bigTileSize] != mover.getValidTerrain();
                }
            }
        }catch(Exception e){
        }
        return result;
    }

    /**
     * Terrain-only version of blocked that ignores entities. The spawn search uses it to count
     * passable neighbours.
     */
    public boolean isTerrainBlocked(Mover mover, int x, int y) {
        boolean result = true;
        try {
            Terrain t = terrain[x][y];
            if (t != null) {
                if (t.getType() == mover.getValidTerrain()){
                    result = false;
                }
            } else if (bigTerrain[x / bigTileSize][y / bigTileSize] == mover.getValidTerrain()){
                result = false;
            }
        }catch(Exception e){
        }
        return result;
    }
    public boolean blocked(Mover mover, V2d nextPosition) {
        return blocked(mover, nextPosition.getX(), nextPosition.getY());
    }

    /**
     * Unlike blocked, the default here is false, so an out-of-range cell is not empty. Any entity
     * makes a cell non-empty, including the mover itself.
     */
    public boolean isEmpty(V2d pos, Mover mover){
        boolean result = false;
        try {
            if (entities[pos.getX()][pos.getY()] == null) {
                if (terrain[pos.getX()][pos.getY()] != null) {
                    if (terrain[pos.getX()][pos.getY()].getType() == mover.getValidTerrain()) {
                        result = true;
                    }
                } else if (bigTerrain[pos.getX() / bigTileSize][pos.getY() / bigTileSize] == mover.getValidTerrain()) {
                    result = true;
                }
            }
        }catch(Exception e){
        }
        return result;
    }
    /**
     * position is the lower-left cell of the footprint, and every cell must pass. A zero-sized
     * footprint passes.
     */
    public boolean canBuild(V2d position, V2d size, Mover mover){
        for (int x = 0; x < size.getX(); x++){
            for (int y = 0; y < size.getY(); y++) {
                // Cells are checked column by column, and the first failing cell ends the scan.
                V2d pos = V2d.add(position, new V2d(x, y));
                if (!canBuild(pos, mover)) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * This applies the same occupancy and terrain rule as isEmpty.
     */
    public boolean canBuild(V2d pos, Mover mover){
        boolean result = false;
        int x = pos.getX();
        int y = pos.getY();
        try {
            if (entities[x][y] == null){
                if (terrain[x][y] != null) {
                    if (terrain[pos.getX()][pos.getY()].getType() == mover.getValidTerrain()) {
                        result = true;
                    }
                } else if (bigTerrain[pos.getX() / bigTileSize][pos.getY() / bigTileSize] == mover.getValidTerrain()) {
                    result = true;
                }
            }
        }catch(Exception e){
        }
        return result;
    }

    public Terrain getTerrain(V2d pos){
        // There is no bounds guard here, so an out-of-range position throws. The result is null
        // for cells that only have big-tile terrain.
        return terrain[pos.getX()][pos.getY()];
    }

    public byte getTerrainType(V2d pos){
        Terrain t = terrain[pos.getX()][pos.getY()];
        // For example, with bigTileSize 4, cell (9,5) without Terrain reads bigTerrain[2][1].
        return t != null ? t.getType(): bigTerrain[pos.getX() / bigTileSize][pos.getY() / bigTileSize];
    }

    @Override
    public float getCost(Mover mover, int sx, int sy, int tx, int ty) {
        // Only the target cell sets the cost. A cell without Terrain costs a flat 5, whatever its
        // big-tile type.
        Terrain t = terrain[tx][ty];
        return t != null ? t.getWalkingCost() : 5;
    }

    public void findPath(Mover mover, V2d from, V2d to) {
        // This passes the request to the path thread started in the constructor.
        findPathThread.findPath(mover, from, to);
    }

    /**
     * Returns null both for an empty cell and for a position outside the grid.
     */
    public Entity getEntity(int x, int y) {
        Entity entity = null;
        try{
            entity = entities[x][y];
        }catch(Exception e){
        }
        return entity;
    }
    public Entity getEntity(V2d p) {
        return getEntity(p.getX(), p.getY());
    }
    public V2d getSizeInTiles(){
        return new V2d(getWidthInTiles(), getHeightInTiles());
    }

    @Override
    public void onEntityCreated(Entity entity) {
        // The entity is written into each cell from its position across its size. Cells outside
        // the map are skipped.
        for (int x = 0; x < entity.getSize().getX(); x++){
            for (int y = 0; y < entity.getSize().getY(); y++){
                try{
                entities[entity.getPosition().getX() + x][entity.getPosition().getY() + y] = entity;
                }catch(Exception e){
                }
            }
        }
    }

    @Override
    public void onEntityAction(EntityAction action, Entity entity) {

    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
        // The old footprint is cleared before the new one is written, so cells shared by both end
        // up holding the entity. In the reverse order, the overlap would be erased.
        removeEntity(entity, previousPosition);
        onEntityCreated(entity);
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        removeEntity(entity, entity.getPosition());
    }

    /**
     * Cells are cleared without checking who occupies them, so another entity on the same cells is
     * wiped as well.
     */
    private void removeEntity(Entity entity, V2d position) {
        for (int x = 0; x < entity.getSize().getX(); x++){
            for (int y = 0; y < entity.getSize().getY(); y++){
                try {
                entities[position.getX() + x][position.getY() + y] = null;
                }catch(Exception e){
                }
            }
        }
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selectedEntities) {

    }

    /**
     * Finds a free cell near a position. A point on the left or right edge is scanned along its
     * column, and a point on the top or bottom edge along its row; corners take the column scan.
     * Any other point is searched in square rings. If nothing is found, random cells are tried,
     * and null comes back if every try fails.
     */
    public V2d getEmptyPosition(V2d position, Mover mover){
        if (position.getX() == 0 || position.getX() == getWidthInTiles() - 1){
            int y = 0;
            // Offsets alternate above and below. From (0,10), the scan tests y = 10, 10, 11, 9,
            // 12, 8, and so on, until both directions leave the map.
            while (true){
                int testY1 = position.getY() + y;
                int testY2 = position.getY() - y;
                if (testY1 >= getHeightInTiles() && testY2 < 0){
                    break;
                }
                if (testY1 < getHeightInTiles()){
                    V2d pos = new V2d(position.getX(), testY1);
                    if (isEmpty(pos, mover)){
                        return pos;
                    }
                }
                if (testY2 >= 0){
                    V2d pos = new V2d(position.getX(), testY2);
                    if (isEmpty(pos, mover)){
                        return pos;
                    }
                }
                y += 1;
            }
        }else if (position.getY() == 0 || position.getY() == getHeightInTiles() - 1){
            int x = 0;
            while (true){
                int testX1 = position.getX() + x;
                int testX2 = position.getX() - x;
                if (testX1 >= getWidthInTiles() && testX2 < 0){
                    break;
                }
                if (testX1 < getWidthInTiles()){
                    V2d pos = new V2d(testX1, position.getY());
                    if (isEmpty(pos, mover)){
                        return pos;
                    }
                }
                if (testX2 >= 0){
                    V2d pos = new V2d(testX2, position.getY());
                    if (isEmpty(pos, mover)){
                        return pos;
                    }
                }
                x += 1;
            }
        }else{
            V2d pos = new V2d();
            // The centre cell itself is never tested. The rings reach radius 49, and each starts
            // at its corner (x-radius, y-radius).
            for (int radius = 1; radius < 50;radius++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int y = -radius; y <= radius; y++) {
                        if (x == radius || x == -radius || y == radius || y == -radius) {
                            pos.setXY(position.getX() + x, position.getY() + y);
                            if (isEmpty(pos, mover)) {
                                // accept only spots with enough passable neighbours
                                int validPos = 0;
                                V2d testPos = new V2d();
                                for (int dx = -1; dx <= 1; dx++) {
                                    for (int dy = -1; dy <= 1; dy++) {
                                        testPos.setXY(pos.getX() + dx, pos.getY() + dy);
                                        if (!isTerrainBlocked(mover, testPos.getX(), testPos.getY())){
                                            validPos += 1;
                                        }
                                    }
                                }
                                // The 3x3 count includes the candidate cell, which passed isEmpty
                                // and so always counts. At least 3 other passable neighbours are
                                // needed.
                                if (validPos > 3) {
                                    return pos;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 10000; i++) {
            // Random tries stay at least 2 cells inside every map edge.
            V2d pos = new V2d(RandomGenerator.nextInt(getWidthInTiles() - 4) + 2, RandomGenerator.nextInt(getHeightInTiles() - 4) + 2);
            if (isEmpty(pos, mover)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Bounds are in cells: 0 up to width-1 and 0 up to height-1.
     */
    public boolean isInMap(V2d position) {
        return position.getX() >= 0 && position.getX() < getWidthInTiles() && position.getY() >= 0 && position.getY() < getHeightInTiles();
    }
}
