package com.solsadex.android.engine.view;

import android.content.Context;

/**
 * The GLSurfaceView used by GameViewICS (API 14 to 16); it behaves as GLSurfaceView2.
 */
public class GLSurfaceViewICS extends GLSurfaceView2 {

    public GLSurfaceViewICS(Context context) {
        super(context);
    }
}
