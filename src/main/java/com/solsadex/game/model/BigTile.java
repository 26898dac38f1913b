/*
 * Holds one square block of the map: its map position, ground and terrain codes, an integer of
 * private data, the list of tiles it contains, and bookkeeping for when it was last used and
 * whether it is loaded. All state is set from outside through setters; the class itself does no
 * loading or drawing, and it implements Texture so a block can be passed where a texture is
 * expected.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Texture;

import java.util.ArrayList;

public class BigTile implements Texture{

    private byte groundType;
    private V2d mapPos;
    private byte terrainType;
    private int privateData=0;
    private ArrayList<Tile> tiles = new ArrayList<Tile>();
    private V2d position = new V2d();
    /**
     * Stays -1 until a caller records a use time.
     */
    private long lastUseTime=-1;
    private boolean loaded=false;
    private V2d size;

    /**
     * Width and height are both bigTileSize, so getWidth and getHeight always return the same
     * value.
     */
    public BigTile(int bigTileSize){
        size = new V2d(bigTileSize, bigTileSize);
    }
    
    public void setMapPos(V2d mapPos){
        this.mapPos = mapPos;
    }

    public V2d getMapPos() {
        return mapPos;
    }

    public void setGroundType(byte groundType) {
        this.groundType = groundType;
    }

    public void setTerrainType(byte terrainType) {
        this.terrainType = terrainType;
    }

    public void setPrivateData(int privateData) {
        this.privateData = privateData;
    }

    public int getPrivateData() {
        return privateData;
    }
    
    public void setTiles(ArrayList<Tile> tiles) {
        this.tiles = tiles;
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    public byte getGroundType(){
        return groundType;
    }

    public byte getTerrainType(){
        return terrainType;
    }

    public V2d getPosition() {
        return position;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public V2d getSize() {
        return size;
    }

    public int getWidth() {
        return size.getX();
    }

    public int getHeight() {
        return size.getY();
    }
}
