/*
 * Shows the settings screen: four checkboxes stored as "true"/"false" strings, a button that opens
 * the language chooser, and a seek bar for icon size. One FilesManagerImpl is created in onCreate,
 * shared by every listener and released in onDestroy. Listeners are attached before the stored
 * values are applied, so any setChecked that changes a box fires its listener and rewrites the
 * same value. When an icon size is saved, the shown size comes from that setting. Otherwise it
 * comes from the game UI helper, initialised with the display size. Moving the seek bar saves a
 * new even size.
 */
package com.belteza.medievaldefense;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.UIHelper;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.util.Locale;

public class SettingsActivity extends Activity {
	/**
	 * This is the smallest icon size. Seek bar progress is added to it, so a progress of 20 gives
	 * 52.
	 */
	private int MINIMUM_ICON_SIZE = 32;

	/**
	 * Opened in onCreate, used by every listener, and released in onDestroy.
	 */
	private FilesManagerImpl fileManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initialize(savedInstanceState, R.layout.settings);

		fileManager = new FilesManagerImpl(getBaseContext());

		final Typeface font = FontChooser.getCustomFont(this);

		CheckBox soundsCheckBox = (CheckBox) findViewById(R.id.checkBoxSounds);

		soundsCheckBox.setTypeface(font);
		soundsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean value) {
				fileManager.saveSetting("sound", String.valueOf(value));
			}
		});

		CheckBox vibrateCheckBox = (CheckBox) findViewById(R.id.checkBoxVibrate);

		vibrateCheckBox.setTypeface(font);
		vibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean value) {
				fileManager.saveSetting("vibrate", String.valueOf(value));
			}
		});

		CheckBox musicCheckBox = (CheckBox) findViewById(R.id.checkBoxMusic);

		musicCheckBox.setTypeface(font);
		musicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean value) {
				fileManager.saveSetting("music", String.valueOf(value));
			}
		});

		CheckBox howtoCheckBox = (CheckBox) findViewById(R.id.checkBoxHowTo);

		howtoCheckBox.setTypeface(font);
		howtoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean value) {
				fileManager.saveSetting("howto", String.valueOf(value));
			}
		});

		// Missing settings default to "true". Boolean.valueOf returns false for any string other
		// than a case-insensitive "true".
		soundsCheckBox.setChecked(Boolean.valueOf(fileManager.readSetting("sound", "true")));
		vibrateCheckBox.setChecked(Boolean.valueOf(fileManager.readSetting("vibrate", "true")));
		musicCheckBox.setChecked(Boolean.valueOf(fileManager.readSetting("music", "true")));
		howtoCheckBox.setChecked(Boolean.valueOf(fileManager.readSetting("howto", "true")));

		Button languageButton = (Button) findViewById(R.id.language);

		UIHelper.applyFontFormatting(languageButton, font);
		languageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, LanguageChooserActivity.class);

				startActivity(intent);
			}
		});

		SeekBar iconSizeBar = (SeekBar) findViewById(R.id.iconSize);
		// An empty string means no icon size has been saved yet.
		String iconSizeStr = fileManager.readSetting("icon_size", "");

		L.d(this, "read icon size " + iconSizeStr);

		V2d iconSize;

		if (iconSizeStr.equals("")) {
			Display display = getWindowManager().getDefaultDisplay();

			// getIconSize is read only after this init, which receives the current display width
			// and height.
			com.solsadex.game.UIHelper.init(fileManager,
					new V2d(display.getWidth(), display.getHeight()));

			iconSize = com.solsadex.game.UIHelper.getIconSize();

			if (display.getWidth() < 600 && display.getHeight() < 600) {
			}
		} else
			iconSize = V2d.fromString(iconSizeStr);

		final TextView tv = (TextView) findViewById(R.id.iconSizeLabel);

		tv.setText("Icon size " + iconSize.getX());

		// The bar holds the offset above MINIMUM_ICON_SIZE, so a saved size of 48 gives progress
		// 16.
		iconSizeBar.setProgress(iconSize.getX() - MINIMUM_ICON_SIZE);
		// The listener is attached after setProgress, so the initial position is not saved back.
		iconSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// keep the icon size even
				progress = (progress / 2) * 2;

				// Odd progress has already been rounded down, so 17 becomes 16 and gives size 48.
				final V2d iconSize = new V2d(MINIMUM_ICON_SIZE + progress);

				// Saved as x and y joined by a dot, such as "48.48", which V2d.fromString parses
				// when onCreate runs again.
				fileManager.saveSetting("icon_size", iconSize.getX() + "." + iconSize.getY());

				L.d(this, "save icon size " + iconSize.toString());

				// The label is looked up again inside the listener rather than reusing the outer
				// tv.
				final TextView tv = (TextView) findViewById(R.id.iconSizeLabel);

				tv.setText("Icon size " + iconSize.getX());
			}
		});
	}

	/**
	 * Uses a temporary manager that is released right after the read. The locale is then applied
	 * before super.onCreate and setContentView, so the layout inflates localized.
	 */
	private void initialize(Bundle savedInstanceState, int layout) {
		FilesManagerImpl languageManager = new FilesManagerImpl(getBaseContext());
		String language = languageManager.readSetting("language", "");
		languageManager.release();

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

	@Override
	protected void onDestroy() {
		// Releases the manager opened in onCreate before the base class tears down.
		fileManager.release();

		super.onDestroy();
	}
}
