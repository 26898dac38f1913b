/*
 * Activity that builds a fresh Engine and GameController on every resume from saved settings, and
 * releases and nulls them on every pause. Key events go to the engine first and fall back to the
 * default handling. onCreateDialog builds a level-objectives dialog from string resources whose
 * field names carry the current level's prefix, merging consecutive text pieces and inserting
 * asset images between them. When no piece matches, or no engine exists, it uses a plain dialog
 * instead. In both dialogs, OK or cancel queues DialogClosedEvent for the engine's playable.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.FontChooser;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.GameController;
import com.solsadex.game.LevelParameters;
import com.solsadex.game.event.Event;
import com.solsadex.game.task.Executable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class TowerGameActivity extends Activity {

	private Engine engine;
	private GameController gameController;

	/**
	 * onCreate only delegates, so the language is loaded before super.onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		initialize(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Keeps the display awake while the game is in front.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
		// Defaults are: new_game true, save_slot "auto", and the level stored under "level" plus
		// the slot, for example "levelauto", defaulting to "1".
		boolean newGame = Boolean.valueOf(fileManager.readSetting("new_game", "true"));
		String saveSlot = fileManager.readSetting("save_slot", "auto");
		String levelName = fileManager.readSetting("level" + saveSlot, "1");

		boolean showAds = fileManager.readSetting("SHOW_ADS", "1").equals("1");
		// AVAILABLE_MAPS is a colon-separated list. An unset value splits into a single empty
		// string, which the check below treats as no maps.
		List<String> availableMaps = Arrays.asList(fileManager.readSetting("AVAILABLE_MAPS", "").split(":"));
		int difficulty = Integer.valueOf(fileManager.readSetting("difficulty", "1"));
		if (availableMaps.isEmpty() || availableMaps.get(0).equals("")) {
			Toast toast = Toast.makeText(this, "Click new game first!", Toast.LENGTH_LONG);
			toast.show();
			fileManager.release();
			// Without maps no engine is created, so the onPause that follows finish has nothing to
			// release.
			finish();
		} else {
			// Ads are turned off on BlackBerry or when the ads_enabled setting saved by
			// RemoteConfiguration is false.
			if (GeneralUtils.isBlackBerry()) {
				showAds = false;
			}
			if (!Boolean.valueOf(fileManager.readSetting("ads_enabled", "true"))) {
				showAds = false;
			}
			fileManager.release();

			engine = new Engine(this, showAds);
			try {
				// If the controller cannot be created the activity finishes. The engine already
				// exists and is released in onPause.
				gameController = GameController.createInstance(engine, availableMaps);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
			gameController.start(newGame, saveSlot, levelName, new LevelParameters(difficulty));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The engine is paused before the controller and engine are released. Both are nulled so
		// key handlers and dialog listeners see no engine.
		if (engine != null) {
			engine.onPause();
			if (gameController != null) {
				gameController.release();
			}
			engine.release();
			gameController = null;
			engine = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The engine consumes keys first. Unhandled keys fall back to default behavior such as
		// back.
		if (engine != null && engine.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (engine != null && engine.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (engine != null) {
			final Dialog dialog = new Dialog(engine.getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.level_objectives);
			String levelName = engine.getNotificationsManager().getDialogLevelName();

			LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.buttons_placeholder);
			linearLayout.setGravity(Gravity.LEFT);
			TextView textView = null;
			// Records whether the last piece added was an image, so text following an image starts
			// a new TextView.
			boolean lastImageChunk = false;
			Typeface font = FontChooser.getCustomFont(this);
			Field[] stringFields = null;
			boolean showDialog = false;
			try {
				// The class is loaded by name through reflection, and any failure is silently
				// ignored.
				Class<?> fieldsClass = Class.forName("com.belteza.FieldsImpl");
				FieldsInterface fieldsImpl = (FieldsInterface) fieldsClass.getDeclaredConstructor().newInstance();
				stringFields = fieldsImpl.getFields();
			} catch (Exception e) {
			}
			// Fields are matched by name prefix. For levelName "3", "level_3_intro" matches but
			// "level_30_intro" does not, because the prefix includes the trailing underscore.
			for (int i = 0; i < stringFields.length; i++) {
				if (!stringFields[i].getName().startsWith("level_" + levelName + "_")) {
					continue;
				}
				showDialog = true;
				try {
					// Each matching field holds a string resource id. Only the first MARKET_LINK
					// placeholder is replaced by the market link.
					String text = getString(stringFields[i].getInt(null));
					text = text.replaceFirst("MARKET_LINK", getString(R.string.market_link));
					// Text ending in .jpg or .png is taken as an asset path. A missing asset is
					// skipped without adding a view.
					if (text.endsWith(".jpg") || text.endsWith(".png")) {
						try {
							BufferedInputStream buf = new BufferedInputStream(getAssets().open(text));
							Bitmap bitmap = BitmapFactory.decodeStream(buf);
							buf.close();
							LinearLayout insideLayout = new LinearLayout(dialog.getContext());
							ImageView imgView = new ImageView(dialog.getContext());
							imgView.setImageBitmap(bitmap);
							insideLayout.setGravity(Gravity.LEFT);
							insideLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
							insideLayout.setPadding(10, 10, 10, 10);
							insideLayout.addView(imgView);
							linearLayout.addView(insideLayout);
							lastImageChunk = true;
						} catch (IOException e) {
							continue;
						}
					} else {
						// Consecutive text pieces are joined into one view. Pieces text A, text B,
						// image, text C give one view "AB", the image, then a new view "C".
						if (textView != null && !lastImageChunk) {
							textView.setText(textView.getText() + text);
						} else {
							textView = new TextView(dialog.getContext());
							textView.setAutoLinkMask(Linkify.WEB_URLS);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
							textView.setTypeface(font);
							textView.setGravity(Gravity.LEFT);
							linearLayout.addView(textView);
							lastImageChunk = false;
							textView.setText(text);
						}
					}
				} catch (Exception e) {
					continue;
				}
			}
			// With no matching fields, the dialog built so far is dropped and a plain start dialog
			// is used instead.
			if (!showDialog) {
				return createEmptyStartDialog();
			}

			// Cancelling must notify the game just as OK does, so the game receives
			// DialogClosedEvent however the dialog closes.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialogInterface) {
					if (engine != null) {
						Executable executable = engine.getExecutable();
						if (executable != null) {
							executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
						}
					}
					dialogInterface.dismiss();
				}
			});
			Button okButton = (Button) dialog.findViewById(R.id.ButtonOk);
			okButton.setTypeface(font);
			okButton.setBackgroundResource(R.drawable.button);
			okButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (engine != null) {
						Executable executable = engine.getExecutable();
						if (executable != null) {
							executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
						}
					}
					dialog.dismiss();
				}
			});
			// The dialog is shown here as well as returned to the framework.
			dialog.show();
			return dialog;
		}
		return createEmptyStartDialog();
	}

	/**
	 * Builds a simple start dialog with the same close behavior as the objectives dialog, using
	 * the activity as its context.
	 */
	private Dialog createEmptyStartDialog() {
		Typeface font = FontChooser.getCustomFont(this);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.empty_start_dialog);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialogInterface) {
				if (engine != null) {
					Executable executable = engine.getExecutable();
					if (executable != null) {
						executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
					}
				}
				dialogInterface.dismiss();
			}
		});
		Button okButton = (Button) dialog.findViewById(R.id.emptystartdialog_button_ok);
		okButton.setTypeface(font);
		okButton.setBackgroundResource(R.drawable.button);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (engine != null) {
					Executable executable = engine.getExecutable();
					if (executable != null) {
						executable.addTask(engine.getPlayable(), Event.DialogClosedEvent, 0);
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Called when the activity is first created.
	 */
	private void initialize(Bundle savedInstanceState) {
		// The language is applied before super.onCreate, so resources loaded afterwards use it.
		GeneralUtils.loadLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLowMemory() {
		// Low-memory notices reach the engine only while one exists between resume and pause.
		if (engine != null) {
			engine.onLowMemory();
		}
	}
}
