/*
 * Puts the message in a TextView with its web addresses turned into link spans and uses that view
 * as the dialog's body. The dialog comes back unshown, so the caller must call show().
 */
package com.solsadex.android.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Builds an alert whose message shows web addresses as links that can be clicked.
 */
public class AlertDialogWithLinks {

    public static AlertDialog create(Context context, String message) {
        SpannableString text = new SpannableString(message);
        Linkify.addLinks(text, Linkify.WEB_URLS);

        TextView messageView = new TextView(context);
        messageView.setText(text);
        // Without this movement method the links are drawn, but tapping them does nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setPadding(20, 20, 20, 20);

        return new AlertDialog.Builder(context)
                .setView(messageView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
