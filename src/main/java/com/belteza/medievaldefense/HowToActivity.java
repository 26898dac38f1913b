/*
 * Shows the how-to-play instructions in the saved language and custom font, with a checkbox whose
 * state is saved as the "howto" setting and an OK button that finishes with RESULT_OK. The box is
 * shown checked on each opening; unchecking it stores "false", and the start screen then stops
 * opening this activity before a level.
 */
package com.belteza.medievaldefense;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;

import java.util.Locale;

/**
 * Activity that presents the user instructions about how to play.
 * 
 */
public class HowToActivity extends Activity {

	/**
	 * Initialise the activity, creating its views and saving whether the
	 * instructions should be shown again.
	 * 
	 * @param savedInstanceState
	 *            The previous state of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView inside initialize, since a window feature cannot be
		// requested once content is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		initialize(savedInstanceState, R.layout.howto);
		Typeface font = FontChooser.getCustomFont(this);
		// Each of the fourteen instruction text views from the layout gets the custom font.
		applyFont(R.id.howto_text1_1, font);
		applyFont(R.id.howto_text2, font);
		applyFont(R.id.howto_text3, font);
		applyFont(R.id.howto_text4, font);
		applyFont(R.id.howto_text5, font);
		applyFont(R.id.howto_text6, font);
		applyFont(R.id.howto_text7, font);
		applyFont(R.id.howto_text8, font);
		applyFont(R.id.howto_text9, font);
		applyFont(R.id.howto_text10, font);
		applyFont(R.id.howto_text11, font);
		applyFont(R.id.howto_text12, font);
		applyFont(R.id.howto_text13, font);
		applyFont(R.id.howto_text14, font);

		CheckBox checkBoxHowTo = (CheckBox) findViewById(R.id.CheckBoxHowTo);
		checkBoxHowTo.setTypeface(font);
		checkBoxHowTo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Saves the new checked state at once with a short-lived file manager, so
						// closing the screen by any route keeps the choice.
						FilesManagerImpl fileManager = new FilesManagerImpl(
								getBaseContext());
						fileManager.saveSetting("howto",
								String.valueOf(isChecked));
						fileManager.release();
					}
				});
		// Set after the listener is attached, so the box opens checked on each visit.
		checkBoxHowTo.setChecked(true);

		Button okHowTo = (Button) findViewById(R.id.ButtonOkHowTo);
		okHowTo.setTypeface(font);
		okHowTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is what lets the start screen go on to the game; leaving by the back
				// key returns the default canceled result instead.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void applyFont(final int resourceId, final Typeface font) {
		final TextView text = (TextView) findViewById(resourceId);
		text.setTypeface(font);
	}

	/**
	 * A non-empty saved language updates the resources before super.onCreate and the layout, so
	 * the instructions appear in that language.
	 */
	private void initialize(Bundle savedInstanceState, final int layout) {
		final FilesManagerImpl fileManager = new FilesManagerImpl(
				getBaseContext());
		final String locale = fileManager.readSetting("language", "");

		if (!"".equals(locale)) {
			Locale localeSelected = new Locale(locale);
			Configuration config = new Configuration();
			config.locale = localeSelected;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}

		super.onCreate(savedInstanceState);
		setContentView(layout);
	}
}
