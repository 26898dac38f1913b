/*
 * Builds the main menu. It applies any stored locale, sets the custom font on five buttons, and
 * wires each button to start another activity after a best-effort vibration. The new-game button
 * opens the billing introduction. The load button first writes three settings and then opens the
 * tower game activity. onCreate also creates a promo screen when the build flag allows it, and
 * starts a remote configuration load.
 */
package com.belteza.medievaldefense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.solsadex.android.engine.Promo;
import com.solsadex.android.engine.RemoteConfiguration;
import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.game.GS;

import java.util.Locale;

public class MainMenuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must precede the findViewById calls, because initialize applies the locale and then
		// sets the content view.
		initialize(savedInstanceState, R.layout.main);
		final Typeface font = FontChooser.getCustomFont(this);

		Button buttonNew = (Button) findViewById(R.id.button_new);
		buttonNew.setTypeface(font);

		Button buttonLoad = (Button) findViewById(R.id.button_load);
		buttonLoad.setTypeface(font);

		Button buttonCredits = (Button) findViewById(R.id.button_credits);
		buttonCredits.setTypeface(font);

		Button buttonSettings = (Button) findViewById(R.id.button_settings);
		buttonSettings.setTypeface(font);

		Button buttonInfo = (Button) findViewById(R.id.button_units_info);
		buttonInfo.setTypeface(font);

		createNewGameButtonListener(buttonNew, true);
		createNewGameButtonListener(buttonLoad, false);
		createInfoButtonListener(buttonCredits, CreditsActivity.class);
		createInfoButtonListener(buttonSettings, SettingsActivity.class);
		createInfoButtonListener(buttonInfo, UnitsInfoActivity.class);

		/** show promo screen */
		if (ReleaseGS.SHOW_PROMO_SCREEN) {
			// Neither this instance nor the RemoteConfiguration below is stored by the activity.
			new Promo(this);
		}

		/** load remote configuration */
		new RemoteConfiguration(this);
	}

	/**
	 * Shared by the credits, settings and units-info buttons. The raw Class is captured by the
	 * listener and used as the Intent target.
	 */
	private void createInfoButtonListener(Button button, final Class infoActivityClass) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vibration is optional: any exception, including one from a null vibrator
				// service, is swallowed so the navigation below still runs.
				try {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					vibrator.vibrate(GS.CLICK_VIBRATE);
				} catch (Exception e) {
				}

				startActivity(new Intent(MainMenuActivity.this, infoActivityClass));
			}
		});
	}

	/**
	 * A true newGameFlag routes to the billing introduction; false goes straight to the game
	 * activity after resetting three settings.
	 */
	private void createNewGameButtonListener(Button button, final boolean newGameFlag) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					vibrator.vibrate(GS.CLICK_VIBRATE);
				} catch (Exception e) {
				}

				if (newGameFlag) {
					startActivity(new Intent(MainMenuActivity.this,
							BillingIntroductionActivity.class));
				} else {
					FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());

					// These are written before startActivity, so they are already stored when
					// TowerGameActivity starts: auto_save and new_game become "false" and
					// save_slot becomes empty.
					fileManager.saveSetting("auto_save", "false");
					fileManager.saveSetting("new_game", "false");
					fileManager.saveSetting("save_slot", "");

					// The manager is only needed for the three writes above.
					fileManager.release();

					startActivity(new Intent(MainMenuActivity.this, TowerGameActivity.class));
				}
			}
		});
	}

	/**
	 * Reads the stored language code and, if one is set, pushes that locale into the base
	 * context's resources. This happens before super.onCreate and setContentView so the layout
	 * inflates with localized strings. An empty setting leaves the device locale in place.
	 */
	private void initialize(Bundle savedInstanceState, int layout) {
		String language = new FilesManagerImpl(getBaseContext()).readSetting("language", "");

		if (!"".equals(language)) {
			Locale locale = new Locale(language);

			Configuration configuration = new Configuration();

			configuration.locale = locale;

			getBaseContext().getResources().updateConfiguration(configuration,
					getBaseContext().getResources().getDisplayMetrics());
		}

		super.onCreate(savedInstanceState);
		setContentView(layout);
	}
}
