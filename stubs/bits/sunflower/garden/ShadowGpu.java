// Stand-in for the GPU: the GLES20 calls that libGDX needs answered, on top of Robolectric's ShadowGLES20.
// It counts the draw calls of each frame; the renderer starts each frame with glClear.
package bits.sunflower.garden;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpu extends ShadowGLES20 {
	static int bufferCount, drawCount;
	static volatile int lastFrameDraws;

	@Implementation
	protected static void glGetIntegerv(int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGenBuffers(int count, int[] buffers, int offset) {
		for (int i = 0; i < count; i++) {
			buffers[offset + i] = ++bufferCount;
		}
	}

	@Implementation
	protected static void glClear(int mask) {
		lastFrameDraws = drawCount;
		drawCount = 0;
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		drawCount++;
	}
}
