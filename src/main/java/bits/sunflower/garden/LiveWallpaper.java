/*
 * Android service that runs the sunflower garden renderer as a live wallpaper, and releases the
 * renderer's resources when the service is destroyed.
 */
package bits.sunflower.garden;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public final class LiveWallpaper extends AndroidLiveWallpaperService {
	SunflowerGardenRenderer renderer;

	@Override
	public final void onCreateApplication() {
		super.onCreateApplication();
		final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// The renderer's pan, fling and touchUp only run when touches reach the wallpaper.
		config.getTouchEventsForLiveWallpaper = true;
		// The renderer is kept in a field so that onDestroy can reach it, and so the tests can
		// through service.renderer.
		renderer = new SunflowerGardenRenderer(this);
		initialize(renderer, config);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// In the tests, this empties the renderer's flower and butterfly lists.
		renderer.releaseResources();
	}
}
