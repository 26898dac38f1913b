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

/**
 * A black one-line input bar with a label, a field, a close button and, on Kindle Fire, a done
 * button. Submitted text becomes a TextInputEvent task for the registered playable.
 */
public class TextInput extends LinearLayout {

	private Context context;
	private EditText textView;
	private TextView label;
	private TextInputListener textInputListener;
	private Playable playable;
	private Executable executable;
	private Handler handler;

	
	/**
	 * Matches the model "Kindle Fire" or any model starting with "KF".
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
		textView = new EditText(context);
		closeButton.setText("x");
		textView.setSingleLine();
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its fullscreen edit box in
		// landscape.
		textView.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // 6 is IME_ACTION_DONE. Action 0 with key action 0 is an Enter key-down that
		        // carries no IME action.
		        if ((actionId == 6) || ((actionId == 0) && (event.getAction() ==  0))) {
		        	
		        	String text = textView.getText().toString();
		        	// Empty text or a hidden bar sends nothing, but the field is still cleared.
		        	// registerPlayable and registerExecutable must have run before any submit.
		        	if (text.length() > 0 && textView.isShown()){
		        		executable.addTask(playable, new TextInputEvent(text, textInputListener), 0);
		        	}
		        	
		        	textView.setText("");
		        	return true;
		        } 
		        
		        return false;
		    }
		});
		setBackgroundColor(Color.BLACK);
		textView.setText("");
		// Input is capped at 60 characters.
		textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
		addView(label);
		addView(textView);
		addView(closeButton);
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		if (isKindleFire()){
			// On Kindle Fire a separate done button applies the same submit rule.
			Button doneButton = new Button(context);
			doneButton.setText("done");
			doneButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		        	String text = textView.getText().toString();
		        	if (text.length() > 0 && textView.isShown()){
		        		executable.addTask(playable, new TextInputEvent(text, textInputListener), 0);
		        	}
		        	
		        	textView.setText("");
					
				}
			});
			addView(doneButton);
		}
		
		
	}
	
	
	/**
	 * Posted so it can be called from any thread. Each call clears the text, sets the label and
	 * input type, and forces the keyboard up.
	 */
	public void show(final TextInputType textInputType, final TextInputListener textInputListener, final String labelTxt){
		handler.post(new Runnable() {
			
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			public void run() {
				try {
					TextInput.this.textInputListener = textInputListener;
					setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					textView.setText("");
					label.setText(labelTxt);
					
					if (textInputType == TextInputType.NUMBER){
						textView.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else {
						textView.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					
					textView.requestFocus();
					imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
				} catch (Exception e) {
					e.printStackTrace();
					L.error(this, "text input", e);
				}
			}
		});
		
		
	}
	
	
	/**
	 * GONE releases the bar's layout space, and the keyboard is dismissed using the field's window
	 * token.
	 */
	public void hide(){
		handler.post(new Runnable() {
			
			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			public void run() {
				try {
					setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
					L.error(this, "text input", e);
				}
			}
		});
		
		
	}


	public synchronized void registerPlayable(Playable playable) {
		this.playable = playable;
		
	}


	public synchronized void registerExecutable(Executable executable) {
		this.executable = executable;
		
	}
	
	

}
