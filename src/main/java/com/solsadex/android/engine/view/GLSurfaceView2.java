package com.solsadex.android.engine.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * Android's GLSurfaceView that also tells its renderer when the drawing surface goes away, since
 * the textures loaded for it are lost with it. onPause/onResume are GLSurfaceView's.
 */
public class GLSurfaceView2 extends GLSurfaceView {

    /**
     * A GLSurfaceView renderer told when the surface is lost.
     */
    public interface Renderer extends GLSurfaceView.Renderer {

        /**
         * The surface (and with it the GL context's textures) has gone. Called after the GL
         * thread has let go of the surface.
         */
        void onSurfaceLost();
    }

    private Renderer renderer;

    public GLSurfaceView2(Context context) {
        super(context);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (renderer != null) {
            renderer.onSurfaceLost();
        }
    }
}
