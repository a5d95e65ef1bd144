/*
 * Holds the state of one butterfly for the renderer: where it is, which of the three models it
 * uses (type), and a flight path picked at random when it is built. The path has a speed, two
 * radii and a height band. Each butterfly has its own environment, with 0.8 grey ambient light and
 * one white point light. modelInstance and animationController start null and needsSetup starts
 * true.
 */
package bits.sunflower.garden;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

final class Butterfly {
	final Vector3 position;
	final Vector3 offset = new Vector3();
	final GardenAssets assets;
	final Environment environment = new Environment();
	final Array<ModelInstance> instances = new Array<ModelInstance>();
	final int kind, type;
	// A model of kind 0 faces along its path when it flies one way round, kind 1 the other way.
	final int direction;
	/**
	 * Each random value is drawn once per butterfly, so no two butterflies fly quite alike.
	 */
	final float speed = MathUtils.random(0.2f, 0.6f);
	final float radiusX = MathUtils.random(0.8f, 1.4f);
	final float radiusZ = MathUtils.random(0.8f, 1.4f);
	float height, rotation, scale;
	float heightStep = MathUtils.random(0.001f, 0.005f);
	float minHeight = MathUtils.random(-.3f, 0.4f);
	float maxHeight = MathUtils.random(0.5f, 2.3f);
	boolean descending, needsSetup = true;
	ModelInstance modelInstance;
	AnimationController animationController;

	Butterfly(Vector3 position, int kind, GardenAssets assets, int type) {
		this.position = position;
		this.kind = kind;
		this.assets = assets;
		this.type = type;
		// Any kind other than 0 gives -1, not only kind 1.
		direction = kind == 0 ? 1 : -1;
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));
		// The arguments are white light at (0, 10, -2) with an intensity of 10.
		environment.add(new PointLight().set(1f, 1f, 1f, 0f, 10f, -2f, 10f));
	}
}
