/*
 * Loads textures into OpenGL on demand and keeps the decoded bitmaps that feed them, for three
 * kinds of texture: asset image packs, rendered text and big map tiles that are composited on a
 * reusable canvas. getId is the entry point: it evicts GL textures by the comparator's order while
 * an estimate of texture memory is over EngineStatics.MAX_LOADED_RESOURCES, then dispatches on the
 * texture's type. Tile compositing also caches ground, terrain strip and sub-image bitmaps in
 * three maps, with a separate byte budget trimmed in the same sorted order. setBigTileSize must
 * run before any BigTile is loaded because it creates the canvas, and setCurrentTime should run
 * each frame so last-use stamps move forward.
 */
package com.solsadex.android.engine.view;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Debug;
import android.text.TextPaint;

import com.solsadex.android.engine.EngineStatics;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GS;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Tile;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.Texture;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Class for keeping all application's textures.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class TextureManager {
	/**
	 * Both option sets decode to ARGB_4444, two bytes per pixel, which halves cached bitmap memory
	 * compared with ARGB_8888.
	 */
	private static BitmapFactory.Options TILE_BITMAP_OPTIONS = new BitmapFactory.Options();
	private static BitmapFactory.Options TEXT_BITMAP_OPTIONS = new BitmapFactory.Options();
	
	/**
	 * Bytes held by cached tile bitmaps, as rowBytes times height; it is compared against
	 * EngineStatics.MAX_LOADED_BITMAPS in unloadBitmaps.
	 */
	private int bitmapsArea;
	/**
	 * Estimated GL texture memory at three bytes per texel, added only after a successful load and
	 * subtracted on unload.
	 */
	private int texturesArea;
	
	static {
		TILE_BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_4444;
		TEXT_BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}
	private TextureUsedTimeComparator textureUsedTimeComparator;
	/**
	 * Single-element buffer reused by every glGenTextures and glDeleteTextures call; its value is
	 * only meaningful right after one of those calls.
	 */
	private final int[] textureIds = new int[1];
	private final ArrayList<Texture> loadedTextures = new ArrayList<Texture>();
	/**
	 * Crop rectangle for the draw-texture extension, filled for each tile texture in
	 * loadTileTexture.
	 */
	private final int[] cropWorkspace = new int[4];
	
	/**
	 * Terrain strips keyed by terrain id; each strip holds all subtypes side by side.
	 */
	private final HashMap<Integer,BitmapResource> tileBitmaps = new HashMap<Integer, BitmapResource>();
	private final HashMap<Integer,BitmapResource> groundBitmaps = new HashMap<Integer, BitmapResource>();
	/**
	 * Keyed by terrain id * 128 + subtype, so every terrain and subtype pair gets its own cut-out
	 * bitmap.
	 */
	private final HashMap<Integer,BitmapResource> tileSubBitmaps = new HashMap<Integer, BitmapResource>();
	
	private long currentFrameTime;
	private int bigTileSize;
	/**
	 * canvas, paint and bitmap form one bigTileSize square surface that every BigTile is drawn on
	 * in turn before upload.
	 */
	private Canvas canvas;
	private Paint paint;
	private Bitmap bitmap;
	private FilesManagerImpl fileManager;
	private AssetManager assetManager;
	
	/**
	 * Creates a new texture manager
	 * 
	 * @param fileManager {@link FilesManagerImpl} instance
	 * @param assetManager {@link AssetManager} instance
	 * */
	public TextureManager(FilesManagerImpl fileManager, AssetManager assetManager) {
		this.fileManager=fileManager;
		this.assetManager=assetManager;
		textureUsedTimeComparator = new TextureUsedTimeComparator();
		// The thresholds are 16 MiB, 24 MiB and 64 MiB of heap; a heap between 24 and 64 MiB
		// leaves MAX_LOADED_BITMAPS at whatever value it already had.
		Runtime rt = Runtime.getRuntime();
		long max = rt.maxMemory();

		if (max <= 16777216L) {
			EngineStatics.MAX_LOADED_BITMAPS = 7000000;
		} else if (max <= 25165824L) {
			EngineStatics.MAX_LOADED_BITMAPS = 10000000;
		} else if (max >= 67108864L) {
			EngineStatics.MAX_LOADED_BITMAPS = 20000000;
		}
	}

	/**
	 * Release resources used by {@link TextureManager} when no longer needed
	 */
	public void release() {
		fileManager = null;
		clearTextures();
	}

	/**
	 * Clears textures list.
	 */
	public void clearTextures() {
		// Marks every texture as unloaded so its next getId call reloads it; the GL names
		// themselves are not deleted here.
		for (Texture resource : loadedTextures) {
			resource.setPrivateData(0);
			resource.setLoaded(false);
			
		}
		
		loadedTextures.clear();

		for (BitmapResource bitmapRes : tileSubBitmaps.values()) {
			bitmapRes.getBitmap().recycle();
		}

		for (BitmapResource bitmapRes : tileBitmaps.values()) {
			bitmapRes.getBitmap().recycle();
		}
		
		for (BitmapResource bitmapRes : groundBitmaps.values()) {
			bitmapRes.getBitmap().recycle();
		}

		tileBitmaps.clear();
		groundBitmaps.clear();
		tileSubBitmaps.clear();
		// Both counters are reset because every cached bitmap and loaded texture has just been
		// dropped.
		bitmapsArea = 0;
		texturesArea = 0;
		System.gc();
	}
	
	void setBigTileSize(int size) {
		this.bigTileSize = size;
		recreateBitmap();
	}

	/**
	 * The old surface is recycled first so two large bitmaps are not held at once.
	 */
	private void recreateBitmap() {
		if(bitmap != null) {
			bitmap.recycle();
			System.gc();
		}
		bitmap = Bitmap.createBitmap(bigTileSize, bigTileSize, TILE_BITMAP_OPTIONS.inPreferredConfig);
		canvas = new Canvas(bitmap);
		paint = new Paint();
	}
	
	/**
	 * Loads texture to memory and returns it's identifier
	 * 
	 * @param texture texture instance
	 * @return OpenGL texture identifier
	 */
	public int getId(GL10 gl, Texture texture) {
		// An already loaded texture returns its stored GL name straight away, after only a fresh
		// last-use stamp.
		int textureId = texture.getPrivateData();
		if (!texture.isLoaded()) {
			// Eviction runs before the load, so the new texture can push texturesArea over the
			// limit until the next unloaded texture is requested.
			if(texturesArea > EngineStatics.MAX_LOADED_RESOURCES) {
				// unload the least recently used textures
				Collections.sort(loadedTextures, textureUsedTimeComparator);
				while(texturesArea > EngineStatics.MAX_LOADED_RESOURCES && !loadedTextures.isEmpty()) {
					unloadTexture(gl, loadedTextures.remove(0));
				}
			}
			if (texture instanceof Pack) {
				textureId = loadTexturePack(gl, (Pack) texture);
			} else if (texture instanceof TextInfo) {
				textureId = loadText(gl, (TextInfo) texture);
			} else {
				// Any texture that is neither a Pack nor a TextInfo is cast to BigTile.
				textureId = loadTileTexture(gl, (BigTile) texture);
			}
			// Counts the texture only if the loader set it loaded, so a failed load that returned
			// 0 adds nothing to texturesArea.
			addLoadedTextureSize(texture);
		}
		// This stamp is what the comparator sorts on when textures are evicted later.
		texture.setLastUseTime(currentFrameTime);
		return textureId;
	}
	
	private int loadText(GL10 gl, TextInfo texture) {
		int w, h;

		int fontSize = texture.getFontSize();
		final float s = fontSize;
		TextPaint tp = new TextPaint();
		Typeface tf = null;
		if (texture.getFont() != null) {
			// The font name "bold" selects the default bold typeface; any other name is loaded
			// from fonts/<name>.ttf in the assets.
			if(texture.getFont().equals("bold")) {
				tf = Typeface.defaultFromStyle(Typeface.BOLD);
			} else {
				tf = Typeface.createFromAsset(assetManager, "fonts/" + texture.getFont() + ".ttf");
			}
			tp.setTypeface(tf);
		}
		tp.setTextSize(s);
		tp.setAntiAlias(true);
		tp.setColor(texture.getColor());
		// Two extra pixels of spacing per line, so th is the line count times this height.
		float lineHeight = tp.descent() - tp.ascent() + 2;

		String lines[] = texture.getText().split("\n");
		int tw = 0;
		float th = 0;
		for (int i = 0; i < lines.length; i++) {
			int length = (int) tp.measureText(lines[i]);
			if (length > tw) {
				tw = length;
			}
			th += lineHeight;
		}
		// Width and height grow from 32 by doubling until they cover the text, e.g. a 100 px wide
		// line gives 32, 64, 128.
		w = 32;
		while (w < tw) {
			w *= 2;
		}

		h = 32;
		while (h < th) {
			h *= 2;
		}

		Bitmap b = Bitmap.createBitmap(w, h, TEXT_BITMAP_OPTIONS.inPreferredConfig);
		Canvas c = new Canvas(b);

		c.drawARGB(0, 0, 0, 0);
		// Baselines start one line height down, so the first line's ascent fits inside the bitmap.
		float y = lineHeight;
		if (texture.isCentered()) {
			tp.setTextAlign(Paint.Align.CENTER);
		} else {
			tp.setTextAlign(Paint.Align.LEFT);
		}
		for (String line : lines) {
			int x = 0;
			if (texture.isCentered()) {
				x = w / 2;
			}
			// When vertically centered, y is recomputed from h for every line, so every line gets
			// the same centered baseline.
			if (texture.isVCentered()) {
				y = (int) (h / 2 - (tp.descent() + tp.ascent()) / 2f);
			}
			// The background box spans half the measured width on each side of x and one text size
			// above the baseline.
			if (texture.getBackgroundColor() != 0) {
				Paint paint = new Paint();
				paint.setColor(texture.getBackgroundColor());
				paint.setStyle(Paint.Style.FILL);
				c.drawRect(x - tp.measureText(line) / 2f, y - tp.getTextSize(), x + tp.measureText(line) / 2f, y, paint);
			}
			c.drawText(line, x, y, tp);
			// The outline is drawn after the fill with a stroke of fontSize / 10 in integer
			// division, e.g. a 25 px font gives a 2 px stroke.
			if (texture.getBorderColor() != 0) {
				Paint paint = new Paint();
				if (tf != null) {
					paint.setTypeface(tf);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeWidth(fontSize / 10);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setTextSize(s);
				paint.setAntiAlias(true);
				paint.setColor(texture.getBorderColor());
				if (texture.isCentered()) {
					paint.setTextAlign(Paint.Align.CENTER);
				} else {
					paint.setTextAlign(Paint.Align.LEFT);
				}
				c.drawText(line, x, y, paint);
			}
			y += lineHeight;
		}

		// The power-of-two size recorded here is what addLoadedTextureSize and unloadTexture use
		// for memory accounting.
		texture.setSize(w, h);
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
		loadedTextures.add(texture);
		texture.setPrivateData(textureIds[0]);
		texture.setLoaded(true);
		// Once texImage2D has copied the pixels to GL, the bitmap is no longer needed.
		b.recycle();
		return textureIds[0];
	}

	private void unloadTexture(GL10 gl, Texture resource) {
		// Subtracts exactly the estimate that addLoadedTextureSize added, so the counter stays
		// balanced.
		texturesArea -= resource.getWidth() * resource.getHeight() * 3;
		textureIds[0] = resource.getPrivateData();
		resource.setPrivateData(0);
		resource.setLoaded(false);
		gl.glDeleteTextures(1, textureIds, 0);
	}

	private int loadTileTexture(GL10 gl, BigTile bigTile) {
		if (fileManager != null) {
			// Trims the bitmap cache before new bitmaps can be decoded for this tile.
			unloadBitmaps();
			long currentTime = System.currentTimeMillis();

			byte groundType = bigTile.getGroundType();
			BitmapResource groundBitmap = groundBitmaps.get((int) groundType);
			if (groundBitmap == null) {
				String groundTexturePath = "textures/grounds/" + String.valueOf(groundType) + ".jpg";
				InputStream is = fileManager.openAssetsInputStream(groundTexturePath);
				groundBitmap = new BitmapResource(BitmapFactory.decodeStream(is, null, TILE_BITMAP_OPTIONS), groundBitmaps, groundType);
				IOUtil.closeQuietly(is);
				addBitmapSize(groundBitmap);
				groundBitmaps.put((int)groundType, groundBitmap);
			}
			groundBitmap.setLastUseTime(currentTime);
			
			// Repeats the ground image in a grid until it covers the whole bigTileSize square.
			int x = 0;
			while (x < bigTileSize) {
				int y = 0;
				while (y < bigTileSize) {
					canvas.drawBitmap(groundBitmap.getBitmap(), x, y, paint);
					y += groundBitmap.getBitmap().getHeight();
				}
				x += groundBitmap.getBitmap().getWidth();
			}

			ArrayList<Tile> tiles = bigTile.getTiles();
			for (int i = 0; i < tiles.size(); i++) {
				Tile tile = tiles.get(i);
				// For example, terrain 3 with subtype 5 gets key 3 * 128 + 5 = 389.
				int id = tile.getTerrain().getId() * 128 + tile.getSubtype();

				BitmapResource subBitmap;
				subBitmap = tileSubBitmaps.get(id);
				if (subBitmap == null) {
					BitmapResource tileBitmap = tileBitmaps.get(tile.getTerrain().getId());
					if (tileBitmap == null) {
						String tilesTexturePath = "textures/tiles/" + String.valueOf(tile.getTerrain().getId()) + ".png";
						InputStream is = fileManager.openAssetsInputStream(tilesTexturePath);
						tileBitmap = new BitmapResource(BitmapFactory.decodeStream(is, null, TILE_BITMAP_OPTIONS), tileBitmaps, tile.getTerrain().getId());
						IOUtil.closeQuietly(is);
						addBitmapSize(tileBitmap);
						tileBitmaps.put((int)tile.getTerrain().getId(), tileBitmap);
					}
					// Terrain size is in 32 px cells. Subtypes sit side by side in the strip, so
					// subtype n starts at n*subtypeWidth.
					int subtypeWidth = tile.getTerrain().getSize().getX() * EngineStatics.TILE_SIZE;
					int subtypeHeight = tile.getTerrain().getSize().getY() * EngineStatics.TILE_SIZE;
					tileBitmap.setLastUseTime(currentTime);
					subBitmap = new BitmapResource(Bitmap.createBitmap(tileBitmap.getBitmap(), tile.getSubtype() * subtypeWidth, 0, subtypeWidth, subtypeHeight), tileSubBitmaps, id);
					addBitmapSize(subBitmap);
					tileSubBitmaps.put(id, subBitmap);
				}
				
				// add is always 0 here, so the draw position equals the tile position.
				int add = 0;
				x = tile.getPosition().getX() * EngineStatics.TILE_SIZE;
				int y = tile.getPosition().getY() * EngineStatics.TILE_SIZE;
				float drawX = x - add;
				// Tile rows count up from the bottom, while the canvas counts down from the top.
				// For example, with bigTileSize 256, row 2 (64 px) and a one-cell terrain (32 px),
				// drawY = 256 - 64 - 32 = 160.
				float drawY = bigTileSize - y - tile.getTerrain().getSize().getY() * EngineStatics.TILE_SIZE - add;
				boolean restore = false;
				// Transformation 4 mirrors left to right, 5 mirrors top to bottom, and any other
				// positive value n rotates by n * 90 degrees, all about the tile's centre; save
				// and restore keep the change from reaching later tiles.
				if (tile.getTransformation() > 0) {
					canvas.save();
					restore = true;
					int halfWidth = tile.getTerrain().getSize().getX() * EngineStatics.TILE_SIZE / 2;
					int halfHeight = tile.getTerrain().getSize().getY() * EngineStatics.TILE_SIZE / 2;
					if (tile.getTransformation() == 4) {
						canvas.scale(-1, 1, halfWidth + drawX, halfHeight + drawY);
					} else if (tile.getTransformation() == 5) {
						canvas.scale(1, -1, halfWidth + drawX, halfHeight + drawY);
					} else {
						canvas.rotate(tile.getTransformation() * 90, halfWidth + drawX, halfHeight + drawY);
					}
				}
				subBitmap.setLastUseTime(currentTime);
				canvas.drawBitmap(subBitmap.getBitmap(), drawX, drawY, paint);
				if (restore) {
					canvas.restore();
				}
			}

			gl.glGenTextures(1, textureIds, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			// A crop starting at v = bigTileSize with height -bigTileSize reads the texture bottom
			// to top, flipping it vertically for the draw-texture extension.
			cropWorkspace[0] = 0;
			cropWorkspace[1] = bigTileSize;
			cropWorkspace[2] = bigTileSize;
			cropWorkspace[3] = -bigTileSize;
			((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropWorkspace, 0);
			// A second trim drops bitmaps cached while drawing this tile if they pushed the total
			// over the limit.
			unloadBitmaps();
			int error = gl.glGetError();
			if (error != GL10.GL_NO_ERROR) {
				showGlError(error, true);
				// On a GL error the name is deleted and 0 is returned without marking the tile
				// loaded, so the next getId tries again.
				gl.glDeleteTextures(1, textureIds, 0);
			} else {
				if (GS.DEBUG) {
					L.d(this, "textureId="+textureIds[0] + " loaded textures=" + String.valueOf(loadedTextures.size()) + " memory heap size : " + Debug.getNativeHeapSize() 
							+ " allocated heap size : "
							+ Debug.getNativeHeapAllocatedSize() + " memory free size : " + Debug.getNativeHeapFreeSize());

					L.d(this, "loaded bitmaps=" + String.valueOf(getLoadedBitmapsCount()));
					L.d(this, "loaded textures=" + String.valueOf(loadedTextures.size()));
				}
				loadedTextures.add(bigTile);
				bigTile.setPrivateData(textureIds[0]);
				bigTile.setLoaded(true);
				return textureIds[0];
			}
		}
		// Without a file manager, e.g. after release, tiles load as 0 and stay unloaded.
		return 0;
	}

	private void addBitmapSize(BitmapResource bitmap) {
		// Real byte size of the bitmap, e.g. 256 x 256 at ARGB_4444 is 512 * 256 = 131072 bytes.
		int bitmapSize = bitmap.getBitmap().getRowBytes() * bitmap.getBitmap().getHeight();
		bitmapsArea += bitmapSize;
	}

	private void addLoadedTextureSize(Texture texture) {
		if (texture.isLoaded()) {
			int textureSize = texture.getWidth() * texture.getHeight() * 3;
			texturesArea += textureSize;
		}
	}
	
	private void unloadBitmaps() {
		unloadBitmaps(false);
	}

	private void unloadBitmaps(boolean force) {
		// A forced run evicts down to half the budget, e.g. 20,000,000 becomes 10,000,000, even
		// when the cache is already under the limit.
		if (force || bitmapsArea > EngineStatics.MAX_LOADED_BITMAPS) {
			L.d(this, "unloading bitmaps");

			// All three maps are merged into one list so eviction follows a single order across
			// ground, strip and sub-image bitmaps.
			ArrayList<BitmapResource> bitmaps = new ArrayList<BitmapResource>(getLoadedBitmapsCount());
			bitmaps.addAll(tileBitmaps.values());
			bitmaps.addAll(groundBitmaps.values());
			bitmaps.addAll(tileSubBitmaps.values());
			
			Collections.sort(bitmaps, textureUsedTimeComparator);

			int maxLoadedBitmaps = EngineStatics.MAX_LOADED_BITMAPS;
			if (force) {
				maxLoadedBitmaps /= 2;
			}

			while (bitmapsArea > maxLoadedBitmaps && bitmaps.size() > 0) {
				BitmapResource bitmap = bitmaps.remove(0);
				bitmapsArea -= bitmap.getBitmap().getRowBytes() * bitmap.getBitmap().getHeight();
				// Each resource removes itself from whichever map owns it, through the parent and
				// id it was created with.
				bitmap.getParent().remove(bitmap.getId());
				bitmap.getBitmap().recycle();
			} 
			System.gc();
		}
	}

	private int loadTexturePack(GL10 gl, Pack pack) {
		int textureId = 0;
		if (fileManager != null) {
			String texturePath = "textures/" + pack.getName() + ".png";
			InputStream is = fileManager.openAssetsInputStream(texturePath);
			// Packs decode with default options, not the ARGB_4444 used for tiles and text.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			IOUtil.closeQuietly(is);
			// The pack's real size is stored for the texture memory estimate in
			// addLoadedTextureSize.
			pack.setWidth(bitmap.getWidth());
			pack.setHeight(bitmap.getHeight());

			gl.glGenTextures(1, textureIds, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			System.gc();
			int error = gl.glGetError();
			if (error != GL10.GL_NO_ERROR) {
				showGlError(error, true);
				gl.glDeleteTextures(1, textureIds, 0);
			} else {
				loadedTextures.add(pack);
				if (GS.DEBUG) {
					L.d(this, "textureId="+textureIds[0] + " loaded textures=" + String.valueOf(loadedTextures.size()) + " memory heap size : " + Debug.getNativeHeapSize() 
							+ " allocated heap size : "
							+ Debug.getNativeHeapAllocatedSize() + " memory free size : " + Debug.getNativeHeapFreeSize());
				}
				pack.setPrivateData(textureIds[0]);
				pack.setLoaded(true);
				textureId = textureIds[0];
			}
		}
		return textureId;
	}

	private void showGlError(int error, boolean fatalError) {
		String errorName = "unknown";
		if (error == GL10.GL_INVALID_ENUM) {
			errorName = "GL_INVALID_ENUM";
		} else if (error == GL10.GL_INVALID_VALUE) {
			errorName = "GL_INVALID_VALUE";
		} else if (error == GL10.GL_INVALID_OPERATION) {
			errorName = "GL_INVALID_OPERATION";
		} else if (error == GL10.GL_STACK_OVERFLOW) {
			errorName = "GL_STACK_OVERFLOW";
		} else if (error == GL10.GL_STACK_UNDERFLOW) {
			errorName = "GL_STACK_UNDERFLOW";
		} else if (error == GL10.GL_OUT_OF_MEMORY) {
			errorName = "GL_OUT_OF_MEMORY";
			// Each out-of-memory error cuts the texture budget to three quarters, e.g. 1000
			// becomes 750, so later getId calls evict sooner.
			EngineStatics.MAX_LOADED_RESOURCES *= 0.75;
		}

		L.error(this, "OpenGL errorName = " + errorName);
	}

	/**
	 * Sets the current time, this is needed for smart textures purging algorithm
	 * 
	 * @param currentTime {@link System#currentTimeMillis} of current frame
	 * */
	public void setCurrentTime(long currentTime) {
		// Every texture touched by getId afterwards is stamped with this time.
		this.currentFrameTime = currentTime;
	}

	private int getLoadedBitmapsCount() {
		return tileBitmaps.size() + groundBitmaps.size() + tileSubBitmaps.size();
	}

	/**
	 * Forces bitmap eviction down to half the budget; GL textures are not touched.
	 */
	public void onLowMemory() {
		unloadBitmaps(true);
	}
}
