/*
 * Loads every sprite class named in LOADERS by reflection and checks that its sheet exists and
 * that its frames cover the indices used. All problems are collected into one list, so a single
 * run reports every broken loader at once. Frames must fit inside the sheet, with one pixel to
 * spare.
 */
package com.beldenia.sprite;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.beldenia.configuration.Config;
import com.beldenia.host.AppTest;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Every sprite loader loads its sheet and at least the frames its users index.
 */
public class SpritesTest extends AppTest {

	/** Each loader and the number of frames its users index (the highest index + 1). */
	private static final String LOADERS = "TankBase 16, TankMedium 32, TankSiege 32, TankMissile 32, TankParal 32, "
			+ "TankOil 32, Trike 64, InfantryBlue 144, InfantryRed 144, Heli 57, Vip 16, Base 34, Barracks 67, "
			+ "Helipad 2, OilSource 10, RepairPad 18, WarFactoryBlue 1, WarFactoryRed 1, LiftTrack 15, "
			+ "LiftTankMediumBlue 7, LiftTankMediumRed 7, LiftTankMissileBlue 7, LiftTankMissileRed 7, "
			+ "LiftTankOilBlue 7, LiftTankOilRed 7, LiftTankParalBlue 7, LiftTankParalRed 7, LiftTankSiegeBlue 7, "
			+ "LiftTankSiegeRed 7, LiftTrikeBlue 7, LiftTrikeRed 7, TurretBase 2, Sentry 32, TurretMissile 32, "
			+ "AAGun 12, Mine 2, Barrel 1, ProjectileMediumTank 32, ProjectileSiege 32, ProjectileMissile 32, "
			+ "ProjectileHeli 32, ProjectileSentryGun 32, ProjectileMissileShadow 16, ExplosionBig 10, "
			+ "ExplosionSmall 10, ExplosionSentryBlue 7, ExplosionSentryRed 7, InfantryBlueDeath 6, "
			+ "InfantryRedDeath 6, SmokeSmall 8, SmokeBig 10, Wrench 16, TerrainCommon 13, TerrainDesert 20, "
			+ "TerrainGrass 17, TerrainWinter 26";

	@Test
	public void everyLoaderHasItsSheetAndTheFramesItsUsersIndex() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// As the game's surface does when it is created
		Config.Screen.scale = resources.getDisplayMetrics().density;
		List<String> faults = new ArrayList<>();
		// Each entry is a name and a count, e.g. "Trike 64" gives the class SpriteTrike and 64
		// frames.
		for (String loader : LOADERS.split(",\\s*")) {
			String[] parts = loader.split(" ");
			Class<?> type = Class.forName("com.beldenia.sprite.Sprite" + parts[0]);
			SpriteMain sprite = (SpriteMain) type.getMethod("getInstance", Resources.class).invoke(null, resources);
			// Disposing and loading again makes the checked instance a fresh load with the scale
			// just set, not one kept from an earlier use.
			sprite.dispose();
			sprite = (SpriteMain) type.getMethod("getInstance", Resources.class).invoke(null, resources);
			SpriteMaster master = sprite.getSprite();
			Bitmap sheet = master.getSpriteSheet();
			int needed = Integer.parseInt(parts[1]);
			if (sheet == null) {
				faults.add(parts[0] + ": no sheet");
				// Frames can't be checked without a sheet.
				continue;
			}
			for (int index = 0; index < needed; index++) {
				TexturePackerFrame frame = master.getFrame(index);
				if (frame == null) {
					faults.add(parts[0] + ": no frame " + index);
					// Later indices are skipped, so a short loader reports a missing frame only
					// once.
					break;
				}
				// One pixel of overhang is allowed: on a 256-wide sheet, x 200 with w 57 gives 257
				// and passes, while w 58 gives 258 and fails.
				if (frame.x + frame.w > sheet.getWidth() + 1 || frame.y + frame.h > sheet.getHeight() + 1) {
					faults.add(parts[0] + ": frame " + index + " lies outside the sheet");
				}
			}
		}
		// The message lists every fault, one per line.
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}
}
