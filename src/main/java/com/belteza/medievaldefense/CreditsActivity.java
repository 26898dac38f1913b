/*
 * Shows the credits screen in the saved language, with the custom font on three intro texts, a
 * button that opens the Facebook page URL from resources, and a CommandTool attached to the logo
 * view. initialize must run before any findViewById, since it calls super.onCreate and sets the
 * layout.
 */
package com.belteza.medievaldefense;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solsadex.android.engine.CommandTool;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;

import java.util.Locale;

public class CreditsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initialize(savedInstanceState, R.layout.credits);
		Typeface font = FontChooser.getCustomFont(this);
		applyFont(R.id.credits_introduction1, font);
		applyFont(R.id.credits_introduction2, font);
		applyFont(R.id.credits_introduction3, font);

		ImageButton gotoFacebookLink = (ImageButton) findViewById(R.id.gotoFacebookLink);
		gotoFacebookLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.facebook_url)));
				startActivity(i);
			}
		});

		// Built with the logo view and this activity; no reference to it is kept here.
		new CommandTool(findViewById(R.id.logo), CreditsActivity.this);
	}

	private void applyFont(int resourceId, Typeface font) {
		TextView text = (TextView) findViewById(resourceId);
		text.setTypeface(font);

	}

	/**
	 * A non-empty saved language code is applied to the resources before the layout is inflated;
	 * an empty setting keeps the device locale.
	 */
	private void initialize(Bundle savedInstanceState, int layout) {

		final FilesManagerImpl fileManager = new FilesManagerImpl(
				getBaseContext());
		final String locale = fileManager.readSetting("language", "");
		fileManager.release();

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
