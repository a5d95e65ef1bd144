// Stand-in for GLSurfaceView's pause and resume, which Robolectric's ShadowGLSurfaceView leaves empty: the GL
// thread of a hidden wallpaper stops drawing until it is shown again.
package bits.sunflower.garden;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GLSurfaceView.class)
public class ShadowSurfaceView extends ShadowGLSurfaceView {
	@RealObject
	GLSurfaceView view;

	@Implementation
	protected void onPause() {
		reflector(SurfaceView.class, view).onPause();
	}

	@Implementation
	protected void onResume() {
		reflector(SurfaceView.class, view).onResume();
	}

	@ForType(GLSurfaceView.class)
	interface SurfaceView {
		@Direct
		void onPause();

		@Direct
		void onResume();
	}
}
