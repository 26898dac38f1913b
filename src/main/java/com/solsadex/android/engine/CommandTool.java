/*
 * Turns taps on a given view into a hidden text-command prompt. Once the click counter reaches
 * ten, every further tap opens a dialog. The entered text is matched against a fixed set of
 * commands that export files, throw an exception, or write settings through FilesManagerImpl.
 */
package com.solsadex.android.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.util.L;

public class CommandTool {
	/**
	 * Counts every tap since construction and is never reset, so after the tenth tap each later
	 * tap opens the dialog again.
	 */
	public int counter = 0;

	public CommandTool(View view, final Context context) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter++;
				if (counter >= 10) {

					AlertDialog.Builder alert = new AlertDialog.Builder(context);

					alert.setTitle("Command Tool");
					alert.setMessage("Enter command:");

					// Set an EditText view to get user input
					final EditText input = new EditText(context);
					alert.setView(input);

					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Matching is case-sensitive; "export" and "crash" must match exactly,
							// while the other commands only need the right prefix.
							String cmd = input.getText().toString();
							if (cmd.equals("export")) {
								FilesManagerImpl filesManager = new FilesManagerImpl(context);
								filesManager.copyToExternal();
								filesManager.release();
							} else if (cmd.equals("crash")) {
								// Dividing an int by zero throws ArithmeticException on the UI
								// thread.
								int a = 6 / 0;
							} else if (cmd.startsWith("bought455")) {
								// Splitting on a single space must give exactly two parts, as in
								// "teleport 5", or the command is ignored; extra words or doubled
								// spaces change the count.
								String[] cmds = cmd.split(" ");
								if (cmds.length == 2) {
									FilesManagerImpl filesManager = new FilesManagerImpl(context);
									filesManager.saveSetting("consumed_inapp_items", cmds[1]);
									filesManager.release();
									L.d(this, "uuu");
								}
							} else if (cmd.startsWith("mapreset")) {
								FilesManagerImpl filesManager = new FilesManagerImpl(context);
								filesManager.saveSetting("level", "0.0");
								filesManager.release();
							} else if (cmd.startsWith("teleport")) {
								String[] cmds = cmd.split(" ");
								if (cmds.length == 2) {
									FilesManagerImpl filesManager = new FilesManagerImpl(context);
									filesManager.saveSetting("level", cmds[1]);
									filesManager.release();
								}
							}
						}
					});
					alert.show();
				}
			}
		});
	}
}
