package com.solsadex.android.engine.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * The GLSurfaceView used by GameViewICS (API 14 to 16): like GLSurfaceView2, it tells its renderer
 * when the drawing surface goes away.
 */
public class GLSurfaceViewICS extends GLSurfaceView {

    private GLSurfaceView2.Renderer renderer;

    public GLSurfaceViewICS(Context context) {
        super(context);
    }

    public void setRenderer(GLSurfaceView2.Renderer renderer) {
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
