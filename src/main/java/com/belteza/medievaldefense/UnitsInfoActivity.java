/*
 * Builds one row per loaded entity, showing its picture and five stats: life, damage, range, speed
 * and gold. It first reads the map asset of every accessible level to collect the ids of buildings
 * and placed entities. An entity outside that set is drawn with a generic unknown picture. Entity
 * definitions and their default factor values come from the entity loader after SpecificFactors is
 * initialised. Stat icons are cut from one UI texture strip. An IOException stops the build and is
 * logged, leaving the rows added so far, and the files manager is still released.
 */
package com.belteza.medievaldefense;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GameControllerImpl;
import com.solsadex.game.LevelVO;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameLevel;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.L;
import com.solsadex.game.view.texture.Pack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UnitsInfoActivity extends Activity {
	/**
	 * ARGB_4444 uses two bytes per pixel, half of the default ARGB_8888. These options are static,
	 * so every decode in every instance shares them.
	 */
	private static BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();
	static {
		BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}

	/**
	 * Maps each entity id to its default factor values; the map is filled in onCreate from the
	 * loader.
	 */
	private HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors;
	/**
	 * Replaced by the loader's map, whose key set decides which rows are drawn.
	 */
	private HashMap<Integer, Entity> entityById = new HashMap<Integer, Entity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.units_info);

		LinearLayout container = (LinearLayout) findViewById(R.id.units_info_container);

		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
		HashSet<Integer> availableUnits = new HashSet<Integer>();

		try {
			List<LevelVO> levels = GameControllerImpl.getLevels(filesManager, null);

			for (LevelVO level : levels) {
				// Only accessible levels count, so a unit that appears only in locked levels is
				// shown as unknown.
				if (!level.isAccessible())
					continue;

				SpecificGameLevel gameLevel = SpecificGameLevel
						.readGameLevel(filesManager.openAssetsInputStream("maps/"
								+ level.getName() + ".level"));

				// Both the buildings a level allows and the entities placed on it count as seen,
				// and the set drops duplicates across levels.
				availableUnits.addAll(gameLevel.getAvailableBuildings());

				ArrayList<EntityVO> entities = gameLevel.getEntities();

				for (int i = 0; i < entities.size(); i++)
					availableUnits.add(entities.get(i).getEntityId());
			}

			GameContextAdapter.context = getBaseContext();
			// FactorType.getFactor finds SpecificFactors' ids only once that class is initialised.
			SpecificFactors.init();

			EntityLoaderAdapter entityLoader = EntityLoaderAdapter.getInstance(getBaseContext());

			// defaultFactors is read next from this same map, so this assignment must come first.
			entityById = entityLoader.loadEntities();

			defaultFactors = entityLoader.readDefaultFactors(entityById);

			/** load the stat icons and the image for unknown units */
			String uiIconsPath = "textures/" + SpecificPack.UI_ICONS.getName() + ".png";
			// w and h are the size of one icon cell. Icons sit side by side in the top row, so
			// icon n starts at x = n * w; with w = 32, the gold icon in cell 7 starts at 224.
			final int w = SpecificPack.UI_ICONS.getSize().getX();
			final int h = SpecificPack.UI_ICONS.getSize().getY();
			// Each icon decodes the whole strip again from a new stream and then crops one cell
			// from it.
			Bitmap lifeBitmap = Bitmap.createBitmap(
					BitmapFactory.decodeStream(filesManager.openAssetsInputStream(uiIconsPath), null,
							BITMAP_OPTIONS), w * 0, 0, w, h);
			Bitmap damageBitmap = Bitmap.createBitmap(
					BitmapFactory.decodeStream(filesManager.openAssetsInputStream(uiIconsPath), null,
							BITMAP_OPTIONS), w * 1, 0, w, h);
			Bitmap rangeBitmap = Bitmap.createBitmap(
					BitmapFactory.decodeStream(filesManager.openAssetsInputStream(uiIconsPath), null,
							BITMAP_OPTIONS), w * 2, 0, w, h);
			Bitmap speedBitmap = Bitmap.createBitmap(
					BitmapFactory.decodeStream(filesManager.openAssetsInputStream(uiIconsPath), null,
							BITMAP_OPTIONS), w * 3, 0, w, h);
			Bitmap goldBitmap = Bitmap.createBitmap(
					BitmapFactory.decodeStream(filesManager.openAssetsInputStream(uiIconsPath), null,
							BITMAP_OPTIONS), w * 7, 0, w, h);
			// The unknown picture is cropped to 64 by 64, the same bound that larger known
			// pictures are scaled to below.
			Bitmap unknownBitmap = Bitmap.createBitmap(BitmapFactory.decodeStream(filesManager
					.openAssetsInputStream("textures/" + "unknown.png"), null, BITMAP_OPTIONS), 0,
					0, 64, 64);

			// Rows follow HashMap key order, which is not sorted by id.
			for (Integer id : entityById.keySet()) {
				Entity entity = entityLoader.getEntity(id);
				LinearLayout subContainer = new LinearLayout(this);

				subContainer.setOrientation(LinearLayout.HORIZONTAL);
				subContainer.setGravity(Gravity.CENTER_VERTICAL);

				// The stop-state texture supplies the pack whose file name and cell size are used
				// for the picture.
				Pack pack = entity.getTextureInfo(UnitStateDefinitions.STOP).getPack();
				Bitmap unitBitmap;

				if (availableUnits.contains(id)) {
					final InputStream is = filesManager.openAssetsInputStream("textures/"
							+ pack.getName() + "." + "png");
					int pos;

					// Units and enemy units take the fourth frame, at index 3. With a cell width
					// of 48 it starts at x = 144, and it falls back to 0 if the strip is narrower
					// than 192.
					if (entity.getType().equals(EntityTypeDefinitions.UNIT)
							|| entity.getType().equals(EntityTypeDefinitions.ENEMY_UNIT)) {
						Bitmap bmp = BitmapFactory.decodeStream(is, null, BITMAP_OPTIONS);

						pos = pack.getSize().getX() * 3;

						if ((pos + pack.getSize().getX()) > bmp.getWidth())
							pos = 0;

						unitBitmap = Bitmap.createBitmap(bmp, pos, 0, pack.getSize().getX(), pack
								.getSize().getY());
					} else {
						// Other entities take the frame at their stop-state texture position, so
						// position 2 with width 40 starts at x = 80.
						pos = entity.getTextureInfo(UnitStateDefinitions.STOP).getPosition()
								* pack.getSize().getX();

						Bitmap bmp = BitmapFactory.decodeStream(is, null, BITMAP_OPTIONS);

						// Falls back to the first frame when the chosen cell would run past the
						// right edge, because createBitmap throws in that case.
						if ((pos + pack.getSize().getX()) > bmp.getWidth())
							pos = 0;

						unitBitmap = Bitmap.createBitmap(bmp, pos, 0, pack.getSize().getX(), pack
								.getSize().getY());
					}
					is.close();

					// Pictures larger than 64 on either side are resized to exactly 64 by 64
					// without filtering, so the aspect ratio is not kept; smaller pictures keep
					// their size.
					if (unitBitmap != null && (pack.getSize().getX() > 64 || pack.getSize().getY() > 64)) {
						unitBitmap = Bitmap.createScaledBitmap(unitBitmap, 64, 64, false);
					}
				} else {
					unitBitmap = unknownBitmap;
				}

				ImageView unitImage = new ImageView(this);

				unitImage.setImageBitmap(unitBitmap);
				
				// Each row gets its own ImageViews, but all rows share the five icon bitmaps.
				ImageView lifeIcon = new ImageView(this);
				lifeIcon.setImageBitmap(lifeBitmap);
				ImageView damageIcon = new ImageView(this);
				damageIcon.setImageBitmap(damageBitmap);
				ImageView rangeIcon = new ImageView(this);
				rangeIcon.setImageBitmap(rangeBitmap);
				ImageView speedIcon = new ImageView(this);
				speedIcon.setImageBitmap(speedBitmap);
				ImageView goldIcon = new ImageView(this);
				goldIcon.setImageBitmap(goldBitmap);

				TextView lifeText = new TextView(this);
				// Unlike the other stats, MAX_LIFE has no null fallback, so each shown entity
				// needs both a factors entry and a life value. %3d pads the number to three
				// characters, and the monospace typeface keeps the columns aligned.
				lifeText.setText(String.format("%3d ",
						defaultFactors.get(id).get(FactorType.MAX_LIFE)));
				lifeText.setTypeface(Typeface.MONOSPACE);

				TextView damageText = new TextView(this);
				Integer damage = defaultFactors.get(id).get(FactorType.DAMAGE);
				// A missing stat is shown as 0.
				if (damage == null) damage = 0;
				damageText.setText(String.format("%2d ", damage));
				damageText.setTypeface(Typeface.MONOSPACE);

				TextView rangeText = new TextView(this);
				Integer range = defaultFactors.get(id).get(FactorType.RANGE);
				if (range == null) range = 0;
				rangeText.setText(String.format("%2d ", range));
				rangeText.setTypeface(Typeface.MONOSPACE);

				TextView goldText = new TextView(this);
				// Gold shows the creation cost, or the score when there is no cost, or 0 when
				// neither is set.
				Integer gold = defaultFactors.get(id).get(SpecificFactors.CREATE_COST);
				if (gold == null)
					gold = defaultFactors.get(id).get(SpecificFactors.SCORE);
				if (gold == null)	gold = 0;
				goldText.setText(String.format("%2d ", gold));
				goldText.setTypeface(Typeface.MONOSPACE);
				
				TextView speedText= new TextView(this);
				Integer speed = defaultFactors.get(id).get(SpecificFactors.SPEED);
				if (speed == null)
					speed = 0;
				speedText.setText(String.format("%2d ", speed));
				speedText.setTypeface(Typeface.MONOSPACE);

				// Row order is the picture, then an icon and value pair for life, damage, range,
				// speed and gold.
				subContainer.addView(unitImage);
				subContainer.addView(lifeIcon);
				subContainer.addView(lifeText);
				
				subContainer.addView(damageIcon);
				subContainer.addView(damageText);

				subContainer.addView(rangeIcon);
				subContainer.addView(rangeText);

				subContainer.addView(speedIcon);
				subContainer.addView(speedText);
				
				subContainer.addView(goldIcon);
				subContainer.addView(goldText);

				container.addView(subContainer);
			}
		} catch (IOException e) {
			// Rows already added stay on screen, and the remaining entities are skipped.
			L.error(this, "units info could not be read", e);
		}
		// Reached after normal completion or after a caught IOException.
		filesManager.release();
	}
}
