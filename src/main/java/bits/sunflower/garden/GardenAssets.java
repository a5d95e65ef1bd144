/*
 * Queues the garden model and the three butterfly models with one AssetManager. Queuing does not
 * load them: the four instances stay null and loaded stays false until other code finishes
 * loading.
 */
package bits.sunflower.garden;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

final class GardenAssets {
	final AssetManager assetManager = new AssetManager();
	ModelInstance garden, redButterfly, blueButterfly, monarchButterfly;
	boolean loaded;

	GardenAssets() {
		assetManager.load("legacy/3D_Sunflower_garden_LWP.g3db", Model.class);
		assetManager.load("legacy/Blue_Butterfly.g3db", Model.class);
		assetManager.load("legacy/monarch_Butterfly.g3db", Model.class);
		assetManager.load("legacy/Red_Butterfly.g3db", Model.class);
	}
}
