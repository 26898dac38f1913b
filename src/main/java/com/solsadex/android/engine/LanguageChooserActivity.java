/*
 * Shows one button per entry of the supported_languages string array; each entry is split on ";"
 * into a code and a label. Tapping a button applies that locale to the base context's resources,
 * stores the code as the language preference and relaunches the app's launch activity with
 * CLEAR_TOP.
 */
package com.solsadex.android.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageChooserActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize runs GeneralUtils.loadLanguage before super.onCreate and setContentView, so
		// whatever it sets is in place before the layout is inflated.
		initialize(savedInstanceState, R.layout.language_chooser);
		LinearLayout languageButtonsPlaceholder = (LinearLayout) findViewById(R.id.language_buttons_placeholder);
		
		Map<String, String> supportedLanguages = new HashMap<String, String>();
		final String[] languagesResources = getResources().getStringArray(R.array.supported_languages);
		for (int i = 0; i < languagesResources.length; i++) {
			// The code comes first and the label second: "xx;Label" gives code "xx" and button
			// text "Label". An entry without ";" throws ArrayIndexOutOfBoundsException.
			final String[] mapping = languagesResources[i].split(";");
			supportedLanguages.put(mapping[1], mapping[0]);

			Button button = new Button(this);

			button.setText(mapping[1]);
			button.setBackgroundResource(R.drawable.button);

			button.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.CUPCAKE)
				@Override
				public void onClick(View v) {
					// mapping is a new final array on each pass, so every listener keeps its own
					// language code.
					Locale locale = new Locale(mapping[0]);
					Configuration config = new Configuration();
					config.locale = locale;
					LanguageChooserActivity.this.getBaseContext().getResources()
							.updateConfiguration(config,
									LanguageChooserActivity.this.getBaseContext().getResources().getDisplayMetrics());
					Intent intent = LanguageChooserActivity.this.getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(LanguageChooserActivity.this.getBaseContext().getPackageName());
					// CLEAR_TOP finishes any activities above an existing instance of the launch
					// activity in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					FilesManagerImpl filesManager = new FilesManagerImpl(LanguageChooserActivity.this.getBaseContext());
					filesManager.saveSetting(EngineStatics.PREFERENCE_LANGUAGE, mapping[0]);
					startActivity(intent);
				}
			});
			languageButtonsPlaceholder.addView(button);
		}
	}

	private void initialize(Bundle savedInstanceState, int layoutResource) {
		GeneralUtils.loadLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(layoutResource);

	}
}
