// Stand-in for the GL10 that GLSurfaceView takes from the native EGL context: it tells libGDX that this is
// OpenGL ES 2.0, and libGDX draws through GLES20 (ShadowGpu).
package bits.sunflower.garden;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {
	@Implementation
	protected GL createGL() {
		return (GL) Proxy.newProxyInstance(ShadowEglHelper.class.getClassLoader(), new Class<?>[] {GL.class, GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
	}
}
