/*
 * Edits a schedule description passed in under "des" and, on save, returns the edited text under
 * the same key with RESULT_OK. The result is set to RESULT_CANCELED first, so every other way out
 * reports a cancel. A text watcher caps the text at 3000 characters, and the save handler checks
 * the same limit again. The watcher's first call sets changed, which colours the save button and
 * makes cancel or back ask before discarding.
 */
package com.telsatec.compass.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import app.ui.ConfirmDialog;
import app.util.AppUtils;

public class ScheduleDescriptionActivity extends AppCompatActivity {

	private String initialText;
	private EditText editText;
	private boolean changed;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.schedule_description);
        initData();
        setupViews();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back runs the cancel button's handler, so it follows the same confirmation path.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		
    		findViewById(R.id.tv_cancel).performClick();
    		return true;
    		
    	}
    	return super.onKeyDown(keyCode, event);
    	
    }
    
    private void initData() {

    	// Set before anything else so that finishing from cancel, back or the discard dialog
    	// reports a cancel.
    	setResult(RESULT_CANCELED);
    	Intent intent = getIntent();
    	initialText = intent.getStringExtra("des");
    	
    }
    
    private void setupViews() {
    	
    	TextView cancelView = (TextView)findViewById(R.id.tv_cancel);
    	cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				hideKeyboard();
				if (changed) {
					
					ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ScheduleDescriptionActivity.this);
					builder.setTitle(R.string.b_info_hint);
					builder.setMessage("本次编辑的内容将不保存");
					builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							finish();
							
						}
					});
					builder.setNegativeButton(R.string.b_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					builder.create().show();
					
		        }else{
		        	
		            finish();
		            
		        }
				
			}
		});
		TextView saveView = (TextView)findViewById(R.id.tv_save);
		saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				String description = editText.getText().toString();
				// Over 3000 characters, only a notice is shown and the activity stays open.
				if (description != null && description.length() > 3000) {
					
					String content = String.format(getString(R.string.you_chars_numbers),3000);
					ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ScheduleDescriptionActivity.this);
			        builder.setTitle("温馨提示");
			        builder.setMessage(content);
			        builder.setPositiveButton(R.string.b_sure, null);
			        builder.create().show();
				}else {
					
					Intent intent = new Intent();
					intent.putExtra("des", description);
					setResult(RESULT_OK,intent);
					finish();
					hideKeyboard();
					
				}
				
			}
		});
		editText = (EditText)findViewById(R.id.edit_text);
		editText.setCursorVisible(true);
		editText.setText(initialText);//设置文字
		editText.setSelection(editText.getText().length());
		editText.requestFocus();
		editText.addTextChangedListener(new TextWatcher() {
			
			CharSequence lastText;
			int start;
			int end;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				 
				lastText = s;
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				 start = editText.getSelectionStart();
			     end = editText.getSelectionEnd();
			     // Cuts the excess right before the cursor: with a length of 3005 and the cursor
			     // at 3005, delete(3000, 3005) runs.
			     if(lastText.length() > 3000){
			    	 
			          s.delete(start - (lastText.length()-3000), end);
			          int tempSelection = start;
			          editText.setText(s);
			          editText.setSelection(tempSelection);
			          ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ScheduleDescriptionActivity.this);
			          builder.setTitle("温馨提示");
			          builder.setMessage("字数上限3000字");
			          builder.setPositiveButton("好的", null);
			          builder.create().show();
			          
			      }
			     
			     // Runs on the first change only, so later edits skip the view lookup.
			     if (!changed) {
			    	 
					changed = true;
					TextView saveView = (TextView)findViewById(R.id.tv_save);
					saveView.setTextColor(getResources().getColorStateList(R.color.color_ff42c0df));
					saveView.setClickable(true);
					
				}
			     
			}
		});
		// Reset after the watcher is attached; the initial setText ran before the watcher existed,
		// so it never counts as a change.
		changed = false;
		saveView.setTextColor(getResources().getColor(R.color.color_ffd7d7d7));
		saveView.setClickable(false);
		
    }
    
    /**
     * Uses editText's window token, so it relies on setupViews having assigned editText, which
     * happens in onCreate before any click.
     */
    private void hideKeyboard(){
        
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null){
        	inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        
    }
	
}
