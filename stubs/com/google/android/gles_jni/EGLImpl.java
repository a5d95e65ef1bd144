// Stand-in for Android's native EGL, which EGLContext.getEGL() makes: a display with one config (8-bit red,
// green and blue, 16-bit depth), a context and a window surface, whose calls all succeed. A swap waits one
// frame of a 60 Hz display. libGDX draws through GLES20 (ShadowGpu).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	static final EGLConfig CONFIG = new EGLConfig() {
	};

	/**
	 * This stub ignores the requested attributes and always reports one config, even when size is
	 * 0. Real EGL returns only the configs that match.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
		if (size > 0) {
			configs[0] = CONFIG;
		}
		count[0] = 1;
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = attribute == EGL_RED_SIZE || attribute == EGL_GREEN_SIZE || attribute == EGL_BLUE_SIZE ? 8
				: attribute == EGL_DEPTH_SIZE ? 16 : 0;
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
		return new EGLContextImpl(1);
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
		return new EGLSurfaceImpl(1);
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return new EGLDisplayImpl(1);
	}

	public EGLContext eglGetCurrentContext() {
		return null;
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return null;
	}

	public EGLSurface eglGetCurrentSurface(int readDraw) {
		return null;
	}

	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	public boolean eglInitialize(EGLDisplay display, int[] version) {
		return true;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return true;
	}

	/**
	 * value is left unwritten here, while real EGL writes the queried attribute, such as the
	 * surface width or height.
	 */
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
		return eglChooseConfig(display, null, configs, size, count);
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
		return true;
	}

	public boolean eglReleaseThread() {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
