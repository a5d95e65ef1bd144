// Stand-in for Android's EGL context, whose constructor makes a native GL: this one makes none.
// GLSurfaceView takes its GL from ShadowEglHelper.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long handle) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
