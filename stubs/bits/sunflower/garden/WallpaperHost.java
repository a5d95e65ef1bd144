// Stand-in for Android's wallpaper framework, and the start of the wallpaper here: it binds LiveWallpaper under
// Robolectric, attaches an engine with a surface, shows and hides it, hands it touches and destroys it, in the
// framework's order. GLSurfaceView's own GL thread draws, on the stand-in GPU (EGLImpl, ShadowEglHelper, ShadowGpu).
package bits.sunflower.garden;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public final class WallpaperHost {
	LiveWallpaper service;
	WallpaperService.Engine engine;

	static WallpaperHost start(int width, int height) {
		final WallpaperHost host = new WallpaperHost();
		host.service = Robolectric.setupService(LiveWallpaper.class);
		host.engine = host.service.onCreateEngine();
		final SurfaceHolder holder = host.engine.getSurfaceHolder();
		host.engine.onCreate(holder);
		host.engine.onSurfaceCreated(holder);
		host.engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
		return host;
	}

	void show(boolean visible) {
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	void touch(int action, float x, float y) {
		final int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
			engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
	}

	// A quick swipe across the middle of the screen, then two frames for libGDX to take it in.
	void swipe(float fromX, float toX) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, fromX, 400);
		for (int i = 1; i <= 5; i++) {
			Thread.sleep(10);
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 400);
		}
		touch(MotionEvent.ACTION_UP, toX, 400);
		frames(2);
	}

	// Waits until libGDX's frame id has moved on by count.
	void frames(int count) throws InterruptedException {
		final long end = Gdx.graphics.getFrameId() + count;
		for (int waited = 0; Gdx.graphics.getFrameId() < end; waited += 5) {
			if (waited > 10000) {
				throw new AssertionError("no frame drawn for 10 s");
			}
			Thread.sleep(5);
		}
	}

	// Reads the wallpaper's state on its GL thread, between two frames.
	<T> T read(Callable<T> state) throws Exception {
		final FutureTask<T> task = new FutureTask<T>(state);
		Gdx.app.postRunnable(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	void destroy() {
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		service.onDestroy();
	}

	@Test
	public void run() throws InterruptedException {
		final WallpaperHost host = start(480, 800);
		host.show(true);
		for (int second = 1; second <= 6; second++) {
			final long frame = Gdx.graphics.getFrameId();
			Thread.sleep(1000);
			System.out.println("second " + second + ": " + (Gdx.graphics.getFrameId() - frame) + " frames, "
					+ ShadowGpu.lastFrameDraws + " draw calls in the last");
			if (second == 2) {
				host.swipe(100, 380);
			}
			host.show(second != 3);
		}
		host.destroy();
	}
}
