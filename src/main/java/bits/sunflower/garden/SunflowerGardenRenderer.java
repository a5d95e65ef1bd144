/*
 * Drives a libGDX live-wallpaper scene: a sunflower garden that slowly spins, an optional light
 * ray, and butterflies circling it. create reads the saved settings and sets up the camera,
 * lighting and input. render then polls the asset manager each frame until every model has loaded,
 * builds the scene instances once, and from then on turns the garden and moves the butterflies.
 * Gesture callbacks and render share spinSpeed, flingSpeed and flinging: a pan sets the spin
 * directly, while a fling sets a speed that render decays frame by frame. create must run first,
 * since it assigns prefs, the camera and the lists that everything else reads.
 */
package bits.sunflower.garden;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public final class SunflowerGardenRenderer implements ApplicationListener,
		InputProcessor, GestureDetector.GestureListener {
	LiveWallpaper wallpaper;
	ModelBatch modelBatch;
	Environment environment;
	PerspectiveCamera camera;
	CameraInputController cameraController;
	GardenAssets models;
	ArrayList<Butterfly> butterflies = new ArrayList<Butterfly>();
	ArrayList<ModelInstance> flowers;
	ModelInstance rayLight;
	SharedPreferences prefs;
	/**
	 * Degrees per frame about the Y axis, multiplied by rotSpeed before use; the sign gives the
	 * direction, and 0.1 is the idle magnitude.
	 */
	float spinSpeed = 0.1f;
	/**
	 * rotSpeed comes from an int preference; flingSpeed stays within [-2, 2] once fling sets it.
	 */
	float rotSpeed, dragOffset, flingSpeed;
	/**
	 * render draws only the first butterflyCount entries of the four butterflies added in create.
	 */
	int butterflyCount;
	boolean held, lightOn, ready, touchRotate, reverseDirection, flinging;

	public SunflowerGardenRenderer(LiveWallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	/**
	 * Reads prefs, so it needs create to have assigned prefs first; a missing key takes the
	 * default shown.
	 */
	private void loadSettings() {
		lightOn = prefs.getBoolean("Light", true);
		touchRotate = prefs.getBoolean("TouchRotate", true);
		reverseDirection = prefs.getBoolean("Direction", false);
		butterflyCount = prefs.getInt("butterflycount", 2);
		rotSpeed = prefs.getInt("rot_speed", 1);
	}

	@Override
	public final void create() {
		prefs = wallpaper.getSharedPreferences("SunFlower", Context.MODE_PRIVATE);
		loadSettings();
		environment = new Environment();

		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));
		environment.add(new PointLight().set(1f, 1f, 1f, 0f, 10f, -2f, 10f));

		modelBatch = new ModelBatch();
		flowers = new ArrayList<>();
		// Both processors are asked in turn, the gesture detector first; every callback here
		// returns false, so no event is consumed.
		final InputMultiplexer imp = new InputMultiplexer();
		imp.addProcessor(new GestureDetector(this));
		imp.addProcessor(this);
		// A fixed 480 by 800 viewport sets the aspect ratio, because resize does nothing.
		camera = new PerspectiveCamera(35.0f, 480f, 800f);
		camera.position.set(1.7506424f, 0.56492066f, 3.00854f);
		camera.lookAt(0.0f, 0.73672456f, 0.0f);
		camera.near = 0.1f;
		camera.far = 300f;
		camera.update();
		cameraController = new CameraInputController(camera);
		Gdx.input.setInputProcessor(imp);
		// With touch rotation off, the spin is fixed at 0.1 when reversed and at -0.1 otherwise;
		// with it on, the field keeps its starting 0.1.
		if (!touchRotate) {
			if (reverseDirection) {
				spinSpeed = 0.1f;
			} else {
				spinSpeed = -0.1f;
			}
		}
		models = new GardenAssets();
		// render picks each butterfly's model from the value 1, 2 or 3 passed last here.
		butterflies.add(new Butterfly(new Vector3(0, 0, 0), 0, models, 1));
		butterflies.add(new Butterfly(new Vector3(0, 2, 0), 1, models, 2));
		butterflies.add(new Butterfly(new Vector3(0, -1, 0), 0, models, 3));
		butterflies.add(new Butterfly(new Vector3(0, 1, 0), 1, models, 3));
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean fling(final float velocityX, final float velocityY, final int button) {
		if (touchRotate) {
			flinging = true;
			// The velocity is in pixels per second, so 4500 gives 3, which the cap cuts to 2, and
			// -900 gives -0.6.
			flingSpeed = velocityX / 1500f;
			if (flingSpeed > 2f) {
				flingSpeed = 2f;
			}
			if (flingSpeed < -2f) {
				flingSpeed = -2f;
			}
		}
		return false;
	}

	@Override
	public final boolean keyDown(final int keycode) {
		return false;
	}

	@Override
	public final boolean keyTyped(final char character) {
		return false;
	}

	@Override
	public final boolean keyUp(final int keycode) {
		return false;
	}

	@Override
	public final boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public final boolean pan(final float screenX, final float screenY, final float amountX, final float amountY) {
		if (touchRotate) {
			// A 20-pixel horizontal move gives 2 degrees per frame before rotSpeed. A zero move
			// becomes a positive 0.1 so the garden never stops. Any fling under way is cancelled.
			spinSpeed = amountX / 10f;
			if (spinSpeed == 0f) {
				spinSpeed = 0.1f;
			}
			flingSpeed = 0.1f;
			flinging = false;
		}
		return false;
	}

	@Override
	public final boolean scrolled(final float amountX, final float amountY) {
		return false;
	}

	@Override
	public final boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean pinch(final Vector2 initialPointer1, final Vector2 initialPointer2,
			final Vector2 pointer1, final Vector2 pointer2) {
		return false;
	}

	@Override
	public final void pinchStop() {
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
		Gdx.gl20.glCullFace(GL20.GL_BACK);
		camera.update();
		cameraController.update();
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// update loads a little more on each call and returns true once every queued asset is
		// done; until then frames are only cleared.
		if (!models.loaded) {
			if (models.assetManager.update()) {
				models.garden = new ModelInstance(models.assetManager.get(
						"legacy/3D_Sunflower_garden_LWP.g3db", Model.class));
				models.blueButterfly = new ModelInstance(models.assetManager.get("legacy/Blue_Butterfly.g3db",
						Model.class));
				models.monarchButterfly = new ModelInstance(models.assetManager.get(
						"legacy/monarch_Butterfly.g3db", Model.class));
				models.redButterfly = new ModelInstance(models.assetManager.get(
						"legacy/Red_Butterfly.g3db", Model.class));
				models.loaded = true;
				// Split the garden model into one instance per node; the light ray is kept apart
				ModelInstance gardenInstance = new ModelInstance(models.garden);
				ModelInstance nodeInstance;
				// Each node except ray_light becomes its own instance with face culling turned
				// off, so both sides of petals and leaves show.
				for (int i = 0; i < gardenInstance.model.nodes.size; i++) {
					final String id = gardenInstance.model.nodes.get(i).id;
					if (!id.equals("ray_light")) {
						System.out.println(id);
						nodeInstance = new ModelInstance(gardenInstance.model, id);
						for (int j = 0; j < nodeInstance.materials.size; j++) {
							// Use a cullface value specific to your model
							// or fetch the default one from LibGDX
							nodeInstance.materials.get(j).set(IntAttribute.createCullFace(GL20.GL_NONE));
						}
						flowers.add(nodeInstance);
					}
				}
				// Only the ray's first material gets alpha blending, so its transparency is drawn.
				nodeInstance = new ModelInstance(gardenInstance.model, "ray_light");
				if (nodeInstance.materials.size > 0) {
					nodeInstance.materials.get(0).set(new BlendingAttribute(true, GL20.GL_SRC_ALPHA,
							GL20.GL_ONE_MINUS_SRC_ALPHA, 1f));
				}
				rayLight = nodeInstance;
				ready = true;
			}
		} else {
			for (int i = 0; i < flowers.size(); i++) {
				// Rotations add up on each instance's transform, so the garden keeps turning by
				// the current spin every frame.
				flowers.get(i).transform.rotate(0f, 1f, 0f, spinSpeed * rotSpeed);
			}

			// The ray turns even while hidden, so it stays lined up with the garden when lightOn
			// is switched back on.
			rayLight.transform.rotate(0f, 1f, 0f, spinSpeed * rotSpeed);
			modelBatch.begin(camera);
			modelBatch.render(flowers, environment);
			if (lightOn) {
				modelBatch.render(rayLight, environment);
			}
			for (int i = 0; i < butterflyCount; i++) {
				Butterfly b = butterflies.get(i);

				// height moves down while descending and up otherwise. It turns around once height
				// plus position.y passes minHeight or maxHeight, and each turn picks a new
				// heightStep of 0.001 to 0.005 per frame.
				if (b.descending) {
					b.height -= b.heightStep;

					if ((b.height + b.position.y) <= b.minHeight) {
						b.descending = false;
						b.heightStep = MathUtils.random(0.001f, 0.005f);
						b.maxHeight = MathUtils.random(0.5f, 2.3f);
					}
				} else {
					b.height += b.heightStep;
					if ((b.height + b.position.y) >= b.maxHeight) {
						b.descending = true;
						b.heightStep = MathUtils.random(0.001f, 0.005f);
						b.minHeight = MathUtils.random(-.3f, 0.4f);
					}
				}

				// The butterfly's own speed is added to the garden spin, so it keeps circling even
				// as the garden turns.
				b.rotation += spinSpeed * rotSpeed + b.speed;
				// The path is an ellipse, and direction mirrors it on x. At rotation 90,
				// x = direction * radiusX and z = 0.
				b.offset.x = b.direction
						* (float) (Math.sin((b.rotation * Math.PI) / 180.0) * b.radiusX);
				b.offset.y = b.height;
				b.offset.z = (float) (Math.cos((b.rotation * Math.PI) / 180.0) * b.radiusZ);

				// One-time setup, run once the shared assets have loaded; a type outside 1 to 3
				// leaves modelInstance as it was.
				if (b.needsSetup && b.assets.loaded) {
					switch (b.type) {
						case 1:
							b.modelInstance = b.assets.blueButterfly;
							break;
						case 2:
							b.modelInstance = b.assets.monarchButterfly;
							break;
						case 3:
							b.modelInstance = b.assets.redButterfly;
							break;
					}

					b.scale = 0.1f;
					for (int j = 0; j < b.modelInstance.materials.size; j++) {
						b.modelInstance.materials.get(j).set(IntAttribute.createCullFace(GL20.GL_NONE));
					}
					b.animationController = new AnimationController(b.modelInstance);
					// Plays the model's first animation with a loop count of -1, which repeats it
					// forever, at twice normal speed, blending in over 1 second.
					b.animationController.animate(b.modelInstance.animations.get(0).id, -1, 2f, null, 1f);
					b.instances.add(b.modelInstance);
					b.needsSetup = false;
				}

				if (!b.needsSetup) {
					// The transform is rebuilt from scratch each frame, so no rotation carries
					// over. The rotation axis takes the sign of direction. Adding direction * 90
					// turns the model to face along the path, and a kind of 1 turns it a further
					// 180 degrees.
					b.modelInstance.transform.setToTranslationAndScaling(
							new Vector3(b.offset.x + b.position.x * b.direction, b.offset.y
									+ b.position.y, b.offset.z + b.position.z), new Vector3(b.scale, b.scale, b.scale));
					b.modelInstance.transform.rotate(0f, b.direction, 0f, b.rotation
							+ (b.direction * 90) + (b.kind * 180));
					b.animationController.update(Gdx.graphics.getDeltaTime());
					modelBatch.render(b.instances, b.environment);
				}
			}
			modelBatch.end();
		}
		// A fling decays by 0.01 per frame and stops below 0.1, where the spin drops back to the
		// idle 0.1 with its sign. Starting from the cap of 2, it takes about 190 frames.
		if (flinging && !held) {
			if (flingSpeed > 0) {
				flingSpeed = flingSpeed - 0.01f;
			} else {
				flingSpeed = flingSpeed + 0.01f;
			}
			if (Math.abs(flingSpeed) < 0.1f) {
				flingSpeed = 0.0f;
				flinging = false;
				spinSpeed = spinSpeed < 0 ? -0.1f : 0.1f;
			} else {
				spinSpeed = flingSpeed;
			}
		}
	}

	public final void releaseResources() {
		// Empties both lists and disposes the batch, so render must not run again afterwards.
		butterflies.removeAll(butterflies);
		flowers.removeAll(flowers);
		modelBatch.dispose();
	}

	@Override
	public final void resize(final int width, final int height) {
	}

	@Override
	public final void resume() {
		// Reading the settings again lets changes made while paused take effect, and the direction
		// rule from create is applied again.
		loadSettings();
		if (!touchRotate) {
			if (reverseDirection) {
				spinSpeed = 0.1f;
			} else {
				spinSpeed = -0.1f;
			}
		}
	}

	@Override
	public final boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public final boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A touch that ends without a fling drops the spin to the idle 0.1 and keeps the sign of
		// the last pan. An active fling is left for render to slow down.
		if (!flinging) {
			if (spinSpeed < 0) {
				spinSpeed = -0.1f;
			} else {
				spinSpeed = 0.1f;
			}
		}
		dragOffset = 0f;
		return false;
	}
}
