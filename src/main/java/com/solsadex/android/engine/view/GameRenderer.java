/*
 * Draws the game each frame with OpenGL ES 1.x: a scrolling tiled background, then a tree of
 * Playable models whose sprite models become textured quads showing either a sprite-sheet frame or
 * text. onSurfaceCreated sets fixed GL state and allocates the direct buffers. onSurfaceChanged
 * derives two orthographic projections: a pixel one for non-shiftable models, and a zoomable world
 * one for shiftable models and tiles. onDrawFrame runs queued tasks, updates model positions and
 * draws. zoom only sets newRight/newTop, which the next frame applies and reports as a
 * ScreenResizeEvent, and resize events go out only once an executable and a playable are
 * registered.
 */
package com.solsadex.android.engine.view;

import android.content.res.AssetManager;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * RTS model OpenGlES renderer.
 * Perform draw operations for all RTS models
 *
 */
public class GameRenderer implements GLSurfaceView2.Renderer {
  /**
   * Surface size in pixels from onSurfaceChanged; convertToModelCoords divides by it, so it must
   * be nonzero before touches are converted.
   */
  private int width;
  private int height;

  /**
   * Surface width over height, e.g. 1920x1080 gives 1.777; zoom and onSurfaceChanged use it to
   * keep the world projection at the screen's aspect.
   */
  private float ratio;

  /**
   * Zoomed world projection for shiftable models and big tiles; left, bottom and near stay 0, so
   * right and top are the visible world width and height.
   */
  private float left;
  private float right;
  private float top;
  private float bottom;
  private float near;
  private float far;

  /**
   * Pending world size written by zoom and reset in onSurfaceChanged; onDrawFrame copies it into
   * right and top when newRight differs, so a zoom takes effect on the next frame.
   */
  private float newRight;
  private float newTop;

  /**
   * Pixel projection matching the surface exactly, used for non-shiftable models so they keep
   * their size at any zoom.
   */
  private float staticLeft;
  private float staticRight;
  private float staticTop;
  private float staticBottom;
  private float staticNear;
  private float staticFar;

  final int[] cropWorkspace = new int[4];

  /**
   * Direct buffers each holding one quad of 4 (x, y) pairs; every draw refills them from index 0
   * and rewinds to 0 so GL reads the current quad.
   */
  private FloatBuffer vertexBuffer;
  private FloatBuffer textureBuffer;

  /**
   * Scratch positions shared by the drawing methods: getScreenPosition writes screenPosition, and
   * drawModel copies the chosen point into position, which renderImage and renderText read.
   */
  private V2d position = new V2d();
  private V2d screenPosition = new V2d();

  /**
   * Set by onLowMemory and cleared by onDrawFrame after the texture manager frees memory, so the
   * freeing runs on the rendering thread.
   */
  private boolean freeMemory = false;
  /**
   * Set only in stop and never cleared in this class, so every frame after stop returns before
   * drawing.
   */
  private boolean forceStop = false;

  private TextureManager textureManager;

  private Playable playable;

  private Executable executable;

  private TiledBackground tiledBackground;

  /**
   * Whether both initial ScreenResizeEvents went out; registerTiledBackground clears it when a new
   * background replaces an existing one.
   */
  private boolean sentInitialScreenSize;

  private FilesManagerImpl fileManager;

  public GameRenderer(final FilesManagerImpl manager, final AssetManager assetManager) {
    this.textureManager = new TextureManager(manager, assetManager);
    fileManager = manager;
  }

  /**
   * Scratch data for one quad, with corners in the order (x0,y0), (x0+w,y0), (x0,y0+h),
   * (x0+w,y0+h).
   */
  float[] textures = new float[8];

  float[] vertices = new float[8];

  private ByteBuffer indexBuffer;
  /**
   * Two triangles, 0-3-1 and 0-2-3, cover the four corners as one quad.
   */
  private byte[] indices = {0, 3, 1, 0, 2, 3};

  /**
   * Whole-texture coordinates; the two lower corners get t=1, so texture row t=0 is drawn at the
   * top edge in this y-up projection.
   */
  final float[] defaultTextures = {
      0, 1,
      1, 1,
      0, 0,
      1, 0};

  @Override
  public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {

    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

    // Fixed state for 2D sprites: no depth test or lighting, blending by source alpha, and
    // GL_REPLACE so texel colours are drawn unchanged.
    gl.glShadeModel(GL10.GL_FLAT);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glDisable(GL10.GL_DITHER);
    gl.glDisable(GL10.GL_LIGHTING);

    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

    // 4 bytes per float; glVertexPointer and glTexCoordPointer need direct buffers in native byte
    // order.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    vertexBuffer = byteBuffer.asFloatBuffer();

    byteBuffer = ByteBuffer.allocateDirect(textures.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    textureBuffer = byteBuffer.asFloatBuffer();

    indexBuffer = ByteBuffer.allocateDirect(indices.length);
    indexBuffer.order(ByteOrder.nativeOrder());
  }

  @Override
  public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
    this.width = width;
    this.height = height;

    right = width;
    top = height;
    ratio = (float) width / height;

    // A saved value holds the world size of the screen's shorter side, as written by zoom, and
    // overrides the automatic zoom, e.g. saved 600 on a 1920x1080 surface gives top 600 and right
    // 1066.67.
    String savedScreenSize = fileManager.readSetting("screen_size", "");

    if (!savedScreenSize.equals("")) {
      L.d(this, "read width" + savedScreenSize);

      // In portrait the shorter side is the width, so the saved value is the world width.
      if (width < height) {
        right = Integer.parseInt(savedScreenSize);
        top = right / ratio;
      } else {
        top = Integer.parseInt(savedScreenSize);
        right = top * ratio;
      }
    } else {

      L.d(this, "calculate zoom");

      // With no saved value, screens over 1700 px on a side show half their pixels (1920x1080
      // gives 960 by 540), mid-size screens divide by 1.5 (1280x800 gives 853.33 by 533.33), and
      // smaller ones stay at 1:1.
      if ((width <= 1700 && height <= 1700)) {
        if (width > 1000 && height > 700 || height > 1000 && width > 700) {
          right = (float) (right / 1.5);
          top = right / ratio;
        }
      } else {
        right /= 2;
        top = right / ratio;
      }
    }

    // Matching the pending size stops onDrawFrame from sending a resize event for this change;
    // sendInitialScreenSize reports it instead.
    newRight = right;
    newTop = top;

    gl.glViewport(0, 0, width, height);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();

    // The pixel projection always uses the real surface size, whatever the zoom.
    left = 0;
    staticLeft = 0;
    staticRight = width;
    staticTop = height;
    bottom = 0;
    staticBottom = 0;
    near = 0;
    staticNear = 0;
    far = 10;
    staticFar = 10;

    gl.glOrthof(staticLeft, staticRight, staticBottom, staticTop, staticNear, staticFar);

    // Sends only if the executable and playable are already registered; otherwise a later
    // registerTiledBackground call sends.
    sendInitialScreenSize();

  }

  @Override
  public void onSurfaceLost() {
    // Textures belong to the lost GL context, so the manager's textures are cleared.
    if (textureManager != null) {
      textureManager.clearTextures();
    }
  }

  /**
   * Draw all models.
   */
  @Override
  public void onDrawFrame(final GL10 gl) {

    // stop waits on this object; notifying here tells it the render thread has reached a frame and
    // will draw no more.
    synchronized (this) {
      if (forceStop) {
        notify();
        return;
      }
    }

    // Applies a zoom: the world size changes and the playable is queued a resize event carrying
    // the new world size, with delay -1.
    if (newRight != right) {
      right = newRight;
      top = newTop;
      if (playable != null && executable != null) {

        int width = (int) Math.abs(left - right);
        int height = (int) Math.abs(top - bottom);
        executable.addTask(playable, new ScreenResizeEvent(new V2d(width, height), true), -1L);
      }
    }

    final long actualTime = System.currentTimeMillis();

    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

    if (freeMemory) {
      textureManager.onLowMemory();
      freeMemory = false;
    }

    // Queued tasks run before the update, so their changes show in this frame.
    if (executable != null) {
      executable.execute();
    }

    // After release the texture manager is null and nothing is drawn. A NullPointerException
    // during update or drawing, for example with no playable registered, is logged and ends the
    // frame.
    if (textureManager != null) {
      try {
        // Every model position is updated before anything is drawn, and the background is updated
        // just before drawing, so tiles and shiftable models use the same offset.
        playable.preUpdate();
        update(gl, playable);
        playable.postUpdate();
        textureManager.setCurrentTime(actualTime);

        if (tiledBackground != null) {
          tiledBackground.update();

          // The background goes first so models blend over it.
          draw(gl, tiledBackground);
        }
        draw(gl, playable, null);

      } catch (NullPointerException e) {

        L.error(this, "null pointer", e);
      }
    }
  }

  /**
   * Draws each visible big tile as a square getBigTileSize world units wide under the world
   * projection; getId is called for every tile, but tiles not yet loaded are skipped this frame.
   */
  private void draw(GL10 gl, TiledBackground tiledBackground) {
    ArrayList<BigTile> bigTiles;

    if (tiledBackground != null) {
      bigTiles = tiledBackground.getVisibleBigTiles();
    } else {
      return;
    }

    for (int i = 0; i < bigTiles.size(); i++) {
      final BigTile bigTile = bigTiles.get(i);

      final int textureId = textureManager.getId(gl, bigTile);

      if (bigTile.isLoaded()) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        gl.glOrthof(left, right, bottom, top, near, far);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        vertices[0] = bigTile.getPosition().getX();
        vertices[1] = bigTile.getPosition().getY();
        vertices[2] = bigTile.getPosition().getX() + tiledBackground.getBigTileSize();
        vertices[3] = bigTile.getPosition().getY();
        vertices[4] = bigTile.getPosition().getX();
        vertices[5] = bigTile.getPosition().getY() + tiledBackground.getBigTileSize();
        vertices[6] = bigTile.getPosition().getX() + tiledBackground.getBigTileSize();
        vertices[7] = bigTile.getPosition().getY() + tiledBackground.getBigTileSize();

        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        textureBuffer.put(defaultTextures);
        ((Buffer) textureBuffer).position(0);

        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Front face is set to clockwise for the draw and restored to counter-clockwise, GL's
        // default, afterwards.
        gl.glFrontFace(GL10.GL_CW);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

        gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);
        gl.glFrontFace(GL10.GL_CCW);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      }// end of bigTile check
    }// end of foreach big tiles
  }

  /**
   * Draw playable models recursively
   */
  private void draw(final GL10 gl, final Playable playable, SpriteModel parentSpriteModel) {
    int x;
    int y;
    if (playable != null) {
      // Parent first: the children are drawn only if drawModel returned true, so a culled parent
      // or one with empty text hides its whole subtree.
      if (playable.drawParentFirst()) {
        if (drawModel(gl, playable.getSpriteModel(), parentSpriteModel, null)) {

          final ArrayList<Playable> playables = playable.getContainedPlayables();

          if (playables != null) {

            for (int i = 0; i < playables.size(); i++) {
              // Children get this playable's sprite model as parent, so relative positions add
              // only the immediate parent's model position.
              draw(gl, playables.get(i), playable.getSpriteModel());
            }
          }
        }
      } else {
        // Children first: the parent is drawn last, so it ends up on top of its children.
        final ArrayList<Playable> playables = playable.getContainedPlayables();
        if (playables != null) {

          // getScreenPosition and the recursive draws share screenPosition, so the parent's screen
          // position is saved in x and y before recursing.
          getScreenPosition(playable.getSpriteModel(), parentSpriteModel);

          x = screenPosition.getX();
          y = screenPosition.getY();

          final boolean displayImage = playable.getSpriteModel().getTextureInfo() != null;

          // The parent's own visibility decides for the subtree: if it has an image, is shiftable
          // and lies outside the background's visible area, neither the children nor the parent is
          // drawn.
          if (!displayImage || tiledBackground == null || !playable.getSpriteModel().isShiftable() || tiledBackground.isVisible(screenPosition, playable.getSpriteModel().getRequestedSize())) {
            for (int i = 0; i < playables.size(); i++) {
              draw(gl, playables.get(i), playable.getSpriteModel());
            }
          } else {
            // not drawing out of range contained modes
            return;
          }
          // Passing the saved position makes drawModel skip both the position calculation and the
          // visibility test already done above.
          screenPosition.setXY(x, y);
          drawModel(gl, playable.getSpriteModel(), parentSpriteModel, screenPosition);

        } else {
          drawModel(gl, playable.getSpriteModel(), parentSpriteModel, null);
        }
      }
    }
  }

  /**
   * update playables recursively
   */
  private void update(final GL10 gl, final Playable playable) {
    if (playable != null) {
      // Depth-first, parent before children; a playable without a sprite model still has its
      // children updated.
      if (playable.getSpriteModel() != null) {
        playable.getSpriteModel().updatePosition();
      }

      final ArrayList<Playable> playables = playable.getContainedPlayables();
      if (playables != null) {
        for (int i = 0; i < playables.size(); i++) {
          update(gl, playables.get(i));
        }
      }
    }
  }

  /**
   * Writes the model's screen position into screenPosition: it is made relative to the parent when
   * requested, and the background offset is subtracted for shiftable models.
   */
  private void getScreenPosition(SpriteModel model, SpriteModel parentSpriteModel) {
    // getting real screen coord (position)
    screenPosition.setXY(model.getPosition());
    // Adds the parent's raw model position, not its screen position, e.g. child (10,5) under
    // parent (100,200) becomes (110,205).
    if (parentSpriteModel != null && model.isContainsRelativePositioning()) {
      screenPosition.add(parentSpriteModel.getPosition());
    }
    // Shiftable models scroll with the background, so its offset is subtracted; non-shiftable ones
    // keep their position as given.
    if (model.isShiftable()) {

      screenPosition.sub(getScreenShiftOffset());
    }
  }

  /**
   * Draws one sprite model at aPosition, or at its computed screen position when aPosition is
   * null. It returns false only when the model is culled or its text is empty; a null model or an
   * unloaded texture still returns true, so callers go on to the children.
   */
  private boolean drawModel(final GL10 gl, SpriteModel model, SpriteModel parentSpriteModel, V2d aPosition) {
    Texture texture;

    if (model != null) {

      if (aPosition == null) {
        getScreenPosition(model, parentSpriteModel);
        position.setXY(screenPosition);
      } else {
        position.setXY(aPosition);
      }

      // A model without texture info is drawn as text, so its text info must then be non-null.
      final boolean displayImage = model.getTextureInfo() != null;
      if (displayImage) {
        // Culling applies only to computed positions, because callers that pass aPosition have
        // already tested visibility.
        if (aPosition == null && tiledBackground != null && model.isShiftable() && !tiledBackground.isVisible(position, model.getRequestedSize())) {
          return false;
        }
        // Animation advances only for models that pass culling, so off-screen models keep their
        // frame.
        model.updateAnimation();
        texture = model.getTextureInfo().getPack();
      } else {
        if (model.getTextInfo().getText().length() == 0) {
          return false;
        }
        texture = model.getTextInfo();
      }

      final int textureId = textureManager.getId(gl, texture);

      if (texture.isLoaded()) {
        // Non-shiftable models use the pixel projection and shiftable ones the zoomed world
        // projection; the projection is reloaded for every model.
        if (!model.isShiftable()) {
          gl.glMatrixMode(GL10.GL_PROJECTION);
          gl.glLoadIdentity();
          gl.glOrthof(staticLeft, staticRight, staticBottom, staticTop, staticNear, staticFar);
        } else {
          gl.glMatrixMode(GL10.GL_PROJECTION);
          gl.glLoadIdentity();
          gl.glOrthof(left, right, bottom, top, near, far);
        }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        if (displayImage) {
          renderImage(gl, model);
        } else {
          renderText(gl, model);
        }
      }
    }
    return true;
  }

  /**
   * Picks the current frame from the sprite-sheet texture and draws it as a quad of the requested
   * size, centred on position.
   */
  private void renderImage(final GL10 gl, SpriteModel model) {
    float realTextureXLeft;
    float realTextureXRight;

    float realTextureYTop;
    float realTextureYBottom;

    V2d frameSize = model.getSize();
    // A zero frame width would divide by zero below, so nothing is drawn.
    if (frameSize.getX() == 0) {
      return;
    }
    // Frame index in the sheet: the texture info's start position plus the model's current texture
    // number.
    int categoryPosition = model.getTextureInfo().getPosition();
    categoryPosition += model.getTextureNumber();

    V2d packSize = model.getTextureInfo().getPack().getSize();
    int packWidth = model.getTextureInfo().getPack().getWidth();
    int packHeight = model.getTextureInfo().getPack().getHeight();

    // pack width rounded down to a multiple of the pack size width
    int correctPackWidth = packSize.getX() * (packWidth / packSize.getX());
    // Frames run row by row across correctPackWidth, which must be nonzero. Example: frames 64
    // wide, packSize.x 64, pack 256 wide, index 5: 320 % 256 / 64 gives column 1 and 320 / 256
    // gives row 1.
    int textureX = (categoryPosition * frameSize.getX() % correctPackWidth) / frameSize.getX();
    int textureY = (categoryPosition * frameSize.getX()) / correctPackWidth;

    // Coordinates are fractions of the whole pack: in a 256 by 256 pack of 64 by 64 frames, column
    // 1 spans s 0.25 to 0.5 and row 1 spans t 0.25 to 0.5.
    float columns = (float) packWidth / frameSize.getX();
    float widthRatio = 1f / columns;
    realTextureXLeft = textureX * widthRatio;
    realTextureXRight = (textureX + 1f) * widthRatio;

    float rows = (float) packHeight / frameSize.getY();
    float heightRatio = 1f / rows;
    // The larger t goes to the lower-y corners, as in defaultTextures, so the frame keeps the same
    // orientation as whole-texture quads.
    realTextureYTop = (textureY + 1f) * heightRatio;
    realTextureYBottom = textureY * heightRatio;

    // 2D texture overlay
    textures[0] = realTextureXLeft;
    textures[1] = realTextureYTop;
    textures[2] = realTextureXRight;
    textures[3] = realTextureYTop;
    textures[4] = realTextureXLeft;
    textures[5] = realTextureYBottom;
    textures[6] = realTextureXRight;
    textures[7] = realTextureYBottom;

    // Halves are integer, so an odd size loses one pixel: a requested width of 33 gives a quad 32
    // wide.
    V2d requestedSize = model.getRequestedSize();
    vertices[0] = position.getX() - requestedSize.getX() / 2;
    vertices[1] = position.getY() - requestedSize.getY() / 2;
    vertices[2] = position.getX() + requestedSize.getX() / 2;
    vertices[3] = position.getY() - requestedSize.getY() / 2;
    vertices[4] = position.getX() - requestedSize.getX() / 2;
    vertices[5] = position.getY() + requestedSize.getY() / 2;
    vertices[6] = position.getX() + requestedSize.getX() / 2;
    vertices[7] = position.getY() + requestedSize.getY() / 2;

    vertexBuffer.put(vertices);
    ((Buffer) vertexBuffer).position(0);

    textureBuffer.put(textures);
    ((Buffer) textureBuffer).position(0);

    indexBuffer.put(indices);
    ((Buffer) indexBuffer).position(0);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glFrontFace(GL10.GL_CW);

    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

    gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);

    gl.glFrontFace(GL10.GL_CCW);

    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  }

  /**
   * Draws the whole text texture as a quad of the text's size. Uncentred, position is the left and
   * top edge; horizontal centring moves x left by half the width, and vertical centring moves y up
   * by half the height so that position is the middle.
   */
  private void renderText(final GL10 gl, SpriteModel model) {
    V2d textSize = model.getTextInfo().getSize();

    int x = position.getX();
    if (model.getTextInfo().isCentered()) {
      x -= textSize.getX() / 2;
    }
    int y = position.getY();
    if (model.getTextInfo().isVCentered()) {
      y += textSize.getY() / 2;
    }

    vertices[0] = x;
    vertices[1] = y - textSize.getY();
    vertices[2] = textSize.getX() + x;
    vertices[3] = y - textSize.getY();
    vertices[4] = x;
    vertices[5] = y;
    vertices[6] = textSize.getX() + x;
    vertices[7] = y;

    vertexBuffer.put(vertices);
    ((Buffer) vertexBuffer).position(0);

    textureBuffer.put(defaultTextures);
    ((Buffer) textureBuffer).position(0);

    indexBuffer.put(indices);
    ((Buffer) indexBuffer).position(0);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glFrontFace(GL10.GL_CW);

    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

    gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);

    gl.glFrontFace(GL10.GL_CCW);

    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

  }

  /**
   * Get the offset of the screen given by the tiled background
   */
  public V2d getScreenShiftOffset() {
    // Without a background, shiftable models get no offset.
    return tiledBackground == null ? V2d.V0 : tiledBackground.getOffset();
  }

  /**
   * Reference to the main playable (top) model that should be drawn
   */
  public void registerPlayable(final Playable playable) {
    this.playable = playable;
  }

  /**
   * Installs the background and passes its big-tile size to the texture manager. If the initial
   * sizes were not sent, or a background replaced another, both initial events go out; otherwise
   * only the world size is sent, which needs a registered executable. A null argument keeps the
   * current background but still sends.
   */
  public void registerTiledBackground(final TiledBackground tiledBackground) {
    if (tiledBackground != null) {
      if (this.tiledBackground == null) {
        this.tiledBackground = tiledBackground;
      } else {
        // background replaced: resend the initial screen size
        sentInitialScreenSize = false;
      }
      this.tiledBackground = tiledBackground;
      textureManager.setBigTileSize(tiledBackground.getBigTileSize());
    }
    if (!sentInitialScreenSize) {
      // The flag is set even if sendInitialScreenSize lacks the executable or playable and sends
      // nothing, so only the next onSurfaceChanged retries.
      sentInitialScreenSize = true;
      sendInitialScreenSize();
    } else {

      int width = (int) Math.abs(left - right);
      int height = (int) Math.abs(top - bottom);
      executable.addTask(playable, new ScreenResizeEvent(new V2d(width, height), true), 0L);
    }
  }

  private void sendInitialScreenSize() {
    // right > 0 means onSurfaceChanged has run. The real pixel size is sent first, flagged false,
    // then the world size flagged true, e.g. 1920x1080 and then 960x540.
    if (executable != null && playable != null && right > 0) {
      sentInitialScreenSize = true;

      int width = (int) Math.abs(left - right);
      int height = (int) Math.abs(top - bottom);
      // first send initial real screen size, then an expanded one
      executable.addTask(playable, new ScreenResizeEvent(new V2d(this.width, this.height), false), 0L);
      executable.addTask(playable, new ScreenResizeEvent(new V2d(width, height), true), 0L);
    }

  }

  /**
   * Reference to the task manager that executes tasks
   * 
   * @param executable
   */
  public void registerExecutable(final Executable executable) {
    this.executable = executable;
  }

  /**
   * After this, onDrawFrame skips drawing because the texture manager is null.
   */
  public void release() {
    fileManager = null;
    textureManager.release();
    textureManager = null;
    playable = null;
    tiledBackground = null;
    executable = null;
  }

  /**
   * To reduce memory consumption
   */
  public void onLowMemory() {
    // Only a flag; the next onDrawFrame does the freeing on the GL thread.
    freeMemory = true;
  }

  /**
   * Blocks the caller for up to 5 seconds until onDrawFrame sees forceStop and notifies; it
   * returns after the timeout anyway if no frame is drawn.
   */
  public void stop() {
    synchronized (this) {
      forceStop = true;
      try {
        this.wait(5000);
      } catch (InterruptedException e) {

        e.printStackTrace();
        L.error(this, "Game rednerer stop error", e);
      }
    }
  }

  /**
   * Zoom view by delta pixels
   */
  public void zoom(float delta) {
    // Without a background there are no map bounds, and zoom does nothing.
    if (tiledBackground != null) {

      // Starting from the applied size, a rejected step leaves the pending size equal to it.
      // Growing keeps the aspect: with ratio 1.6, delta 32 turns 960 by 600 into 992 by 620.
      newRight = right;
      newTop = top;

      if (delta > 0) {
        // do not make the scene bigger than the map and smaller than 320
        if (!(newRight + delta < tiledBackground.getMapPixelSize().getX()) || !(newTop + delta / ratio < tiledBackground.getMapPixelSize().getY())) {
          return;
        }
        newRight += delta;
        newTop += delta / ratio;
      } else if (delta < 0) {
        if (newRight + delta > 320 && newTop + delta / ratio > 320) {
          newRight += delta;
          newTop += delta / ratio;
        } else {
          return;
        }
      }
      // Saves the shorter world side, e.g. 620, for onSurfaceChanged to read back; a delta of 0
      // also saves it.
      fileManager.saveSetting("screen_size", String.valueOf((newRight < newTop ? (int) newRight : (int) newTop)));
    }

  }

  /**
   * Scales touch pixels to world units by the zoom, e.g. a world width of 960 on a 1920-pixel
   * surface maps x 100 to 50; no background offset is added and y is not flipped.
   */
  public V2d convertToModelCoords(float positionX, float positionY) {
    return new V2d((int) (Math.abs(left - right) / width * positionX), (int) (Math.abs(top - bottom) / height * positionY));
  }
}
