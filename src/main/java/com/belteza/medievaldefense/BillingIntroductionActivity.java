/*
 * Shows the game's start screen: a difficulty spinner, an ad-removal purchase button, one button
 * per saved level, an info text and a link button. Choices are stored as settings through
 * short-lived FilesManagerImpl instances, each released after use. Tapping an accessible level
 * stores new-game settings and plays a fade-in. 300 ms later it writes the ad and map settings and
 * opens either HowToActivity for a result or TowerGameActivity directly. Billing callbacks update
 * the showAds field and the buy button's visibility, and onResume copies level accessibility into
 * the buttons kept by name.
 */
package com.belteza.medievaldefense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsadex.android.engine.TowerGameActivity;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.inappbillingv3.InAppBilling;
import com.solsadex.android.inappbillingv3.InAppBillingListener;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.FontSpinnerAdapter;
import com.solsadex.game.GS;
import com.solsadex.game.GameControllerImpl;
import com.solsadex.game.LevelVO;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingIntroductionActivity extends Activity implements
		InAppBillingListener {
	/**
	 * Request code for the how-to screen; onActivityResult starts the game only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int SHOW_HOWTO_DIALOG_REQUEST = 0;
	private static final int MAPS_COUNT = 20;
	private LinearLayout buttonsPlaceholder;
	private Typeface font;
	/**
	 * Level buttons keyed by level name, filled in onCreate and looked up by the same names in
	 * onResume.
	 */
	private final Map<String, Button> buttons = new HashMap<String, Button>();
	private Button buyButton;

	/**
	 * Product id passed to buyItem and searched for in owned-item lists to turn ads off.
	 */
	private final String DISABLE_ADS = "disable_ads";
	private InAppBilling inAppBilling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run first: it applies the saved language and calls super.onCreate and
		// setContentView, so the findViewById calls below have a layout to search.
		initialize(savedInstanceState, R.layout.introduction);

		// Kept open for the reads below and released at the end of onCreate.
		final FilesManagerImpl fileManager = new FilesManagerImpl(
				getBaseContext());

		font = FontChooser.getCustomFont(this);

		applyFont(R.id.introduction, font);

		Spinner difficultySpinner = (Spinner) findViewById(R.id.difficulty);

		difficultySpinner.setBackgroundResource(R.drawable.button);
		// Labels come from a string array; FontSpinnerAdapter wraps this adapter so the entries
		// are drawn in the custom font.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.difficulty_labels, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		FontSpinnerAdapter spinnerAdapter = new FontSpinnerAdapter(font,
				adapter);
		difficultySpinner.setAdapter(spinnerAdapter);
		difficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				// The selected position itself is stored as the difficulty, so the order of
				// difficulty_labels fixes what each saved number means.
				FilesManagerImpl fileManager = new FilesManagerImpl(
						getBaseContext());
				fileManager.saveSetting("difficulty",
						String.valueOf(position));
				fileManager.release();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		buttonsPlaceholder = (LinearLayout) findViewById(R.id.buttons_placeholder);

		final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// The activity is its own billing listener, so owned-item and purchase callbacks arrive in
		// the methods at the end of this class.
		inAppBilling = new InAppBilling(this, base64EncodedPublicKey, this);

		buyButton = new Button(this);
		buyButton.setText(R.string.disable_ads);
		buyButton.setBackgroundResource(R.drawable.button);
		buyButton.setTypeface(font);
		buyButton.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A NullPointerException from the purchase call leads to the store error dialog
				// instead of a crash.
				try {
					inAppBilling.buyItem(BillingIntroductionActivity.this,
							DISABLE_ADS);
				} catch (NullPointerException e) {
					showMarketErrorDialog();
				}
			}
		});
		// Added first, so the buy button sits above the level buttons.
		buttonsPlaceholder.addView(buyButton);

		// Read back as the position string the spinner listener saved; with nothing stored, the
		// default "1" selects the second entry.
		final int difficulty = Integer.valueOf(fileManager.readSetting(
				"difficulty", "1"));

		difficultySpinner.setSelection(difficulty);

		// Each level in this list gets one button below, with its name and accessibility taken
		// from the level.
		final List<LevelVO> levels = GameControllerImpl.getLevels(fileManager,
				null);

		final String mapNamePrefix = getString(R.string.introduction_map);
		for (final LevelVO level : levels) {
			final Button b = new Button(this);
			b.setText(mapNamePrefix + " " + level.getName());
			b.setTypeface(font);
			b.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FilesManagerImpl fileManager = new FilesManagerImpl(
							getBaseContext());
					// Any exception from vibrating is swallowed so starting the level goes on.
					try {
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(GS.CLICK_VIBRATE);
					} catch (Exception e) {
						// ignore
					}
					// Written before the delayed launch so these settings are in place when the
					// next activity starts.
					fileManager.saveSetting("new_game", "true");
					fileManager.saveSetting("auto_save", "false");
					fileManager.saveSetting("level", level.getName());
					fileManager.saveSetting("save_slot", "");
					final Animation animationFadein = AnimationUtils
							.loadAnimation(BillingIntroductionActivity.this,
									R.anim.fadein);

					// The fade-in plays during the 300 ms delay before the next screen opens;
					// onResume plays the matching fade-out on return.
					animationFadein.reset();
					final LinearLayout introductionLayout = (LinearLayout) findViewById(R.id.introduction_layout);
					introductionLayout.clearAnimation();
					introductionLayout.startAnimation(animationFadein);
					Handler myHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String availableMaps = "";
							// Builds ids 1 through MAPS_COUNT, each followed by a colon; with 20
							// this gives "1:2:3:...:20:".
							for (int i = 1; i < MAPS_COUNT + 1; i++) {
								availableMaps = availableMaps + String.valueOf(i)
										+ ":";
							}

							FilesManagerImpl fileManager = new FilesManagerImpl(
									getBaseContext());
							// showAds is read only at this point, so an ad-removal purchase
							// reported before the delay ends still writes "0".
							fileManager.saveSetting("SHOW_ADS", showAds ? "1" : "0");
							fileManager.saveSetting("AVAILABLE_MAPS",
									availableMaps);
							// Defaults to true, so the how-to screen opens until its checkbox
							// stores false.
							boolean showHowToDialog = Boolean.valueOf(fileManager
									.readSetting("howto", "true"));
							fileManager.release();

							if (showHowToDialog) {
								/* Create an Intent that will start the HowTo activity. */
								Intent howToIntent = new Intent(
										BillingIntroductionActivity.this,
										HowToActivity.class);
								// Started for a result; the game itself starts in onActivityResult
								// only when HowToActivity returns RESULT_OK.
								startActivityForResult(howToIntent,
										SHOW_HOWTO_DIALOG_REQUEST);
							} else {
								startActivity(new Intent(
										BillingIntroductionActivity.this,
										TowerGameActivity.class));
							}
						}
					};
					// The Handler is created in a click callback on the UI thread, so
					// handleMessage runs there after 300 ms; the message carries no data.
					myHandler.sendMessageDelayed(new Message(), 300);
					// Releases this click's file manager at once; the delayed handler opens its
					// own.
					fileManager.release();
				}
			});
			// Locked levels stay visible but disabled; onResume recomputes this state.
			b.setClickable(level.isAccessible());
			b.setEnabled(level.isAccessible());
			b.setBackgroundResource(R.drawable.button);
			buttons.put(level.getName(), b);
			buttonsPlaceholder.addView(b);
		}

		TextView additionalInfo = prepareTextView(getText(R.string.introduction_additional_info), font);

		ImageButton gotoFacebookLink = new ImageButton(this);
		gotoFacebookLink.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		gotoFacebookLink.setPadding(10, 10, 10, 10);
		gotoFacebookLink.setBackgroundResource(R.drawable.go_to_facebook);
		gotoFacebookLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.facebook_url)));
				startActivity(i);
			}
		});

		buttonsPlaceholder.addView(additionalInfo);
		buttonsPlaceholder.addView(gotoFacebookLink);

		fileManager.release();
	}

	/**
	 * Builds a wrap-content TextView in the given font with 10-pixel padding on every side.
	 */
	private TextView prepareTextView(final CharSequence text, final Typeface font) {
		final TextView info = new TextView(this);
		info.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		info.setTypeface(font);
		info.setText(text);

		info.setPadding(10, 10, 10, 10);
		return info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing gets the result first, and the default handling runs only if billing did not
		// take it; the how-to check below runs either way.
		if (!inAppBilling.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		if ((requestCode == SHOW_HOWTO_DIALOG_REQUEST)
				&& (resultCode == Activity.RESULT_OK)) {
			startActivity(new Intent(BillingIntroductionActivity.this,
					TowerGameActivity.class));
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, the first included, reversing the fade-in played before leaving;
		// then each level button's accessibility is refreshed so levels unlocked since creation
		// become clickable.
		final Animation animationFadeout = AnimationUtils.loadAnimation(
				BillingIntroductionActivity.this, R.anim.fadeout);

		animationFadeout.reset();
		final LinearLayout introductionLayout = (LinearLayout) findViewById(R.id.introduction_layout);
		introductionLayout.clearAnimation();
		introductionLayout.startAnimation(animationFadeout);
		FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
		final List<LevelVO> levels = GameControllerImpl.getLevels(fileManager,
				null);
		for (final LevelVO level : levels) {
			// Relies on every level name returned now having had a button built in onCreate.
			final Button b = buttons.get(level.getName());
			b.setClickable(level.isAccessible());
			b.setEnabled(level.isAccessible());
			b.setBackgroundResource(R.drawable.button);
		}
		fileManager.release();
		super.onResume();
	}

	private void applyFont(final int resourceId, final Typeface font) {
		final TextView text = (TextView) findViewById(resourceId);
		text.setTypeface(font);
	}

	/**
	 * An empty saved language keeps the device locale; otherwise the resources are updated before
	 * super.onCreate and setContentView, so the layout inflated afterwards resolves its strings in
	 * that language.
	 */
	private void initialize(Bundle savedInstanceState, final int layout) {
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

	private void showMarketErrorDialog() {
		// Shown when the purchase call fails; its button opens a store search through the market
		// URI scheme.
		new AlertDialog.Builder(this)
				.setTitle(R.string.market_error_title)

				.setNeutralButton(R.string.market_error_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://search"));
								startActivity(i);
							}
						}).setMessage(R.string.market_error_text).show();
	}

	@Override
	public void onDestroy() {
		// Releases the billing helper created in onCreate.
		inAppBilling.release();
		super.onDestroy();
	}

	/**
	 * Starts true and turns false only when a billing callback lists the ad-removal item as owned;
	 * its value becomes the SHOW_ADS setting when a level launches.
	 */
	private boolean showAds = true;

	@Override
	public void onReceivedOwnedItems(List<String> ownedItems) {
		FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
		boolean adsEnabled = Boolean.valueOf(fileManager.readSetting(
				"ads_enabled", "true"));
		// The buy button is visible from creation; this re-shows it and it is hidden below if owned.
		if (adsEnabled) {
			buyButton.setVisibility(Button.VISIBLE);
		}
		fileManager.release();

		// Checked after the visibility step, so ownership always ends with the button hidden.
		if (ownedItems.contains(DISABLE_ADS)) {
			showAds = false;
			if (buyButton != null) {
				buyButton.setVisibility(Button.GONE);
			}
		}
	}

	@Override
	public void onPurchased(String purchase, List<String> ownedItems) {
		// Tests the whole owned list rather than the purchase id, so any purchase callback
		// re-checks ad-removal ownership.
		if (ownedItems.contains(DISABLE_ADS)) {
			showAds = false;
			if (buyButton != null) {
				buyButton.setVisibility(Button.GONE);
			}
		}
	}

	/**
	 * Left empty: an unsupported-billing report changes neither showAds nor the buy button.
	 */
	@Override
	public void onBillingNotSupported() {
	}

	@Override
	public void onConsumed(String pSku) {
	}

	@Override
	public void onConsumedFailed(String pSku) {
	}

}
