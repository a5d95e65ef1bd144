/*
 * Robolectric tests that run the whole wallpaper through WallpaperHost. Each test writes its
 * settings to the "SunFlower" preferences, then calls start. It reads renderer state on the GL
 * thread through host.read, and counts draw calls through ShadowGpu.lastFrameDraws.
 */
package bits.sunflower.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class LiveWallpaperTest {
	/**
	 * Values put here before start() take effect only because start() commits them.
	 */
	final SharedPreferences.Editor settings = RuntimeEnvironment.getApplication()
			.getSharedPreferences("SunFlower", Context.MODE_PRIVATE).edit();
	WallpaperHost host;
	SunflowerGardenRenderer renderer;

	// Starts the wallpaper with the settings written so far, shows it and waits until it draws the garden.
	void start() throws Exception {
		settings.commit();
		host = WallpaperHost.start(480, 800);
		host.show(true);
		renderer = host.service.renderer;
		while (!host.read(() -> renderer.ready)) {
			host.frames(1);
		}
		// ShadowGpu records a frame's count at the next glClear, so two more frames make
		// lastFrameDraws hold a complete garden frame.
		host.frames(2);
	}

	// The turn about Y of the first flower and of the ray, in degrees, and the frame id, read between two frames.
	float[] turn() throws Exception {
		// All three values come from one read on the GL thread, so both angles belong to the same
		// frame id.
		return host.read(() -> new float[] {angle(renderer.flowers.get(0).transform.getRotation(new Quaternion())),
				angle(renderer.rayLight.transform.getRotation(new Quaternion())), Gdx.graphics.getFrameId()});
	}

	static float angle(Quaternion rotation) {
		final float degrees = rotation.getAngleAround(Vector3.Y);
		// getAngleAround gives 0 to 360 degrees. For example, 350 becomes -10, so a turn across
		// zero still subtracts correctly.
		return degrees > 180 ? degrees - 360 : degrees;
	}

	@Test
	public void drawsTheGardenSplitIntoNodesTurningBySpinTimesRotSpeed() throws Exception {
		settings.putInt("rot_speed", 3);
		start();
		// One instance for each node of the garden but the ray, which is kept apart.
		assertEquals(3, renderer.flowers.size());
		assertEquals("ray_light", renderer.rayLight.nodes.get(0).id);
		// Three flowers, the ray and two butterflies.
		assertEquals(6, ShadowGpu.lastFrameDraws);
		final float[] before = turn();
		host.frames(10);
		final float[] after = turn();
		// rot_speed 3 times an idle spin of 0.1 gives 0.3 degrees per frame. Over the 10 or more
		// frames counted between reads, that is at least 3 degrees.
		assertEquals(0.3f * (after[2] - before[2]), after[0] - before[0], 0.01f);
		// The ray must turn with the first flower.
		assertEquals(after[0], after[1], 0.001f);
	}

	@Test
	public void drawsNoRayWithLightOff() throws Exception {
		settings.putBoolean("Light", false);
		start();
		// This is one draw fewer than with the light on: the ray is not drawn.
		assertEquals(5, ShadowGpu.lastFrameDraws);
	}

	@Test
	public void drawsButterflycountButterfliesMovingOnTheirPaths() throws Exception {
		settings.putInt("butterflycount", 3);
		start();
		// Three flowers, the ray and three butterflies.
		assertEquals(7, ShadowGpu.lastFrameDraws);
		final GardenAssets models = renderer.models;
		final ModelInstance[] byType = {models.blueButterfly, models.monarchButterfly, models.redButterfly};
		for (int i = 0; i < 3; i++) {
			final Butterfly butterfly = renderer.butterflies.get(i);
			// Type 1 is blue, 2 is monarch and 3 is red.
			assertSame(byType[butterfly.type - 1], butterfly.modelInstance);
			final Vector3 before = host.read(() -> butterfly.modelInstance.transform.getTranslation(new Vector3()));
			host.frames(2);
			final Vector3 after = host.read(() -> butterfly.modelInstance.transform.getTranslation(new Vector3()));
			assertNotEquals(before, after);
			// The position must lie on the ellipse x²/radiusX² + z²/radiusZ² = 1. For example,
			// with radiusX 1 and radiusZ 1.2, x = 0.6 and z = 0.96 give 0.36 + 0.64 = 1.
			assertEquals(1f, after.x * after.x / (butterfly.radiusX * butterfly.radiusX)
					+ after.z * after.z / (butterfly.radiusZ * butterfly.radiusZ), 0.001f);
		}
	}

	@Test
	public void swipesSpinTheGardenEachWay() throws Exception {
		start();
		host.swipe(100, 380);
		assertTrue(host.read(() -> renderer.spinSpeed) > 0);
		host.swipe(380, 100);
		assertTrue(host.read(() -> renderer.spinSpeed) < 0);
	}

	@Test
	public void swipesChangeNothingWithTouchRotateOff() throws Exception {
		settings.putBoolean("TouchRotate", false).putBoolean("Direction", true);
		start();
		host.swipe(380, 100);
		// With Direction true, the idle turn is +0.1, and the leftward swipe does not change it.
		assertEquals(0.1f, host.read(() -> renderer.spinSpeed), 0f);
	}

	@Test
	public void appliesSettingsChangedWhileHiddenWhenShownAgain() throws Exception {
		start();
		host.show(false);
		settings.putBoolean("TouchRotate", false).putInt("butterflycount", 4).commit();
		host.show(true);
		host.frames(2);
		// The changes were made while hidden. The new TouchRotate and butterflycount apply on
		// show, and the idle turn is -0.1 when Direction is not set.
		assertEquals(-0.1f, host.read(() -> renderer.spinSpeed), 0f);
		// Three flowers, the ray and four butterflies.
		assertEquals(8, ShadowGpu.lastFrameDraws);
	}

	@Test
	public void destroyingTheServiceReleasesTheRenderer() throws Exception {
		// Only the wallpaper has its settings open, as on a device.
		RuntimeEnvironment.getApplication().deleteSharedPreferences("SunFlower");
		start();
		host.destroy();
		assertTrue(renderer.flowers.isEmpty());
		assertTrue(renderer.butterflies.isEmpty());
	}

	@Test
	public void flingIsCappedAtTwoAndDecaysAndATapOrASlowDragEndsAtTheIdleTurnKeepingItsSign() throws Exception {
		start();
		host.swipe(380, 100);
		// A swipe of 280 px in about 50 ms would be faster than the cap of -2 allows.
		assertEquals(-2f, host.read(() -> renderer.flingSpeed), 0.05f);
		host.frames(200);
		assertFalse(host.read(() -> renderer.flinging));
		// After the fling dies out, the idle turn keeps the fling's negative sign.
		assertEquals(-0.1f, renderer.spinSpeed, 0.01f);
		host.touch(MotionEvent.ACTION_DOWN, 240, 400);
		host.touch(MotionEvent.ACTION_UP, 240, 400);
		host.frames(2);
		assertEquals(-0.1f, host.read(() -> renderer.spinSpeed), 0f);
		// A slow drag ends in a fling too slow to go on.
		host.touch(MotionEvent.ACTION_DOWN, 100, 400);
		host.touch(MotionEvent.ACTION_MOVE, 130, 400);
		// The pause lets the velocity at release drop low. The spin then settles at +0.1, the sign
		// of the rightward drag.
		Thread.sleep(500);
		host.touch(MotionEvent.ACTION_UP, 130, 400);
		host.frames(2);
		assertEquals(0.1f, host.read(() -> renderer.spinSpeed), 0f);
	}
}
