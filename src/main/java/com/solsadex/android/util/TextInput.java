/*
 * Builds a one-line text entry bar with a label, an edit field, a close button and, on Kindle Fire
 * models, a done button. Submitted non-empty text is wrapped in a TextInputEvent for the current
 * listener and queued through the registered Executable against the registered Playable, so
 * registerPlayable and registerExecutable must be called before the user can submit. show and hide
 * post to a Handler made on the constructing thread, so other threads can call them; show also
 * sets the label, input type and listener, and forces the soft keyboard up.
 */
package com.solsadex.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.event.TextInputEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

public class TextInput extends LinearLayout {

	private Context context;
	private EditText editText;
	private TextView label;
	private TextInputListener textInputListener;
	private Playable playable;
	private Executable executable;
	private Handler handler;

	
	/**
	 * Matches a model named exactly "Kindle Fire" or any model name beginning with "KF".
	 */
	public static boolean isKindleFire(){
		return android.os.Build.MODEL.equals("Kindle Fire") || android.os.Build.MODEL.startsWith("KF");
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public TextInput(Context context){
		super(context);
		this.context = context;
		handler = new Handler();
		
		Button closeButton = new Button(context);
		label = new TextView(context);
		editText = new EditText(context);
		closeButton.setText("x");
		editText.setSingleLine();
		// The keyboard offers a Done action and does not switch to its full-screen extract editor.
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // An unspecified action on key-down is an Enter press that carries no IME action.
		        if ((actionId == EditorInfo.IME_ACTION_DONE) || ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && (event.getAction() ==  KeyEvent.ACTION_DOWN))) {
		        	
		        	String text = editText.getText().toString();
		        	// Text is queued only when non-empty and the field is on screen, but the field
		        	// is cleared either way and returning true consumes the key.
		        	if (text.length() > 0 && editText.isShown()){
		        		executable.addTask(playable, new TextInputEvent(text, textInputListener), 0);
		        	}
		        	
		        	editText.setText("");
		        	return true;
		        } 
		        
		        return false;
		    }
		});
		setBackgroundColor(Color.BLACK);
		editText.setText("");
		// Input is capped at 60 characters.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
		addView(label);
		addView(editText);
		addView(closeButton);
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		if (isKindleFire()){
			// These devices get a visible button that runs the same submit-and-clear steps as the
			// Done action.
			Button doneButton = new Button(context);
			doneButton.setText("done");
			doneButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		        	String text = editText.getText().toString();
		        	if (text.length() > 0 && editText.isShown()){
		        		executable.addTask(playable, new TextInputEvent(text, textInputListener), 0);
		        	}
		        	
		        	editText.setText("");
					
				}
			});
			addView(doneButton);
		}
		
		
	}
	
	
	public void show(final TextInputType textInputType, final TextInputListener textInputListener, final String labelTxt){
		handler.post(new Runnable() {
			
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			public void run() {
				try {
					// The listener is replaced on every show, so later submissions go to the most
					// recent caller.
					TextInput.this.textInputListener = textInputListener;
					setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					editText.setText("");
					label.setText(labelTxt);
					
					// NUMBER brings up a numeric keyboard; any other type falls back to plain
					// text.
					if (textInputType == TextInputType.NUMBER){
						editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else {
						editText.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					
					editText.requestFocus();
					imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				} catch (Exception e) {
					e.printStackTrace();
					L.error(this, "text input", e);
				}
			}
		});
		
		
	}
	
	
	public void hide(){
		handler.post(new Runnable() {
			
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			public void run() {
				try {
					// GONE removes the bar from layout as well as hiding it, and the keyboard is
					// dismissed through the edit field's window token.
					setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
					L.error(this, "text input", e);
				}
			}
		});
		
		
	}


	/**
	 * Both register methods synchronize on this instance.
	 */
	public synchronized void registerPlayable(Playable playable) {
		this.playable = playable;
		
	}


	public synchronized void registerExecutable(Executable executable) {
		this.executable = executable;
		
	}
	
	

}
