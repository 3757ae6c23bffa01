// Plain stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a GLSurfaceView
// with no renderer set. The engine itself is not part of this build.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
