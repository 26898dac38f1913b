/*
 * Presents an Android Bitmap as an engine Texture. The size is taken from the bitmap once, at
 * construction, and the last-use time is whatever callers set. The object keeps its id and the map
 * it was created with and returns both unchanged. isLoaded always reports false, private data
 * always reads 0, and both setters ignore their arguments.
 */
package com.solsadex.android.engine.view;

import android.graphics.Bitmap;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Texture;

import java.util.HashMap;

class BitmapResource implements Texture {

	private Bitmap bitmap;
	private int id;
	private HashMap<Integer, BitmapResource> parent;
	private long lastUseTime;
	
	private V2d size;
	
	BitmapResource(Bitmap bitmap, HashMap<Integer, BitmapResource> parent, int id) {
		this.bitmap = bitmap;
		this.parent = parent;
		this.id = id;
		// Later changes to the bitmap's dimensions are not reflected in size.
		this.size = new V2d(bitmap.getWidth(), bitmap.getHeight());
	}
	
	Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setPrivateData(int data) {
	}

	@Override
	public int getPrivateData() {
		return 0;
	}

	@Override
	public void setLastUseTime(long time) {
		this.lastUseTime = time;
	}

	@Override
	public long getLastUseTime() {
		return this.lastUseTime;
	}
	
	public int getId() {
		return id;
	}


	public HashMap<Integer, BitmapResource> getParent() {
		return parent;
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public void setLoaded(boolean b) {
		
	}

	@Override
	public V2d getSize() {
		return this.size;
	}

	@Override
	public int getWidth() {
		return size.getX();
	}

	@Override
	public int getHeight() {
		return size.getY();
	}

}
