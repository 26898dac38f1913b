/*
 * Lists the languages from a string-array resource as buttons. Tapping one applies that locale to
 * the base context's resources, stores its code under the "language" setting and restarts the
 * app's launch activity. Each array entry is split on ";" into a code and a display name.
 * initialize must run first in onCreate, because it applies any stored locale before
 * super.onCreate and setContentView, so the layout inflates in the chosen language.
 */
package com.belteza.medievaldefense;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.UIHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageChooserActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before any findViewById, since initialize is what calls setContentView.
		initialize(savedInstanceState, R.layout.language_chooser);

		Typeface font = FontChooser.getCustomFont(this);

		LinearLayout languageButtonsPlaceholder = (LinearLayout) findViewById(R.id.language_buttons_placeholder);
		Map<String, String> supportedLanguages = new HashMap<String, String>();
		String[] languagesResources = getResources().getStringArray(R.array.supported_languages);

		for (int i = 0; i < languagesResources.length; i++) {
			// each entry is "<language code>;<display name>"
			final String[] mapping = languagesResources[i].split(";");

			// Maps display name to code, so two entries with the same display name keep the later
			// code.
			supportedLanguages.put(mapping[1], mapping[0]);

			Button button = new Button(this);

			button.setText(mapping[1]);
			button.setBackgroundResource(R.drawable.button);

			UIHelper.applyFontFormatting(button, font);

			button.setBackgroundResource(R.drawable.button);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mapping is a new array on each pass, so each listener captures the code of
					// its own entry.
					Locale locale = new Locale(mapping[0]);

					Configuration configuration = new Configuration();

					configuration.locale = locale;

					getBaseContext().getResources().updateConfiguration(configuration,
							getBaseContext().getResources().getDisplayMetrics());

					// The package's launch intent with CLEAR_TOP brings the launcher activity to
					// the top and closes activities above it.
					Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
							getBaseContext().getPackageName());

					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());

					// Saving the code lets each activity's initialize reapply the locale on its
					// next onCreate.
					filesManager.saveSetting("language", mapping[0]);

					startActivity(intent);
				}
			});

			languageButtonsPlaceholder.addView(button);
		}
	}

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
