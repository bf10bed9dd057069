/*
 * Hosts the memorial edit fragment placed in R.id.content and drives the shared title bar from it.
 * The fragment calls onUpdateTitle with a state and an optional subtitle; the activity sets the
 * title text and routes the back arrow either to the fragment's cancel or straight to finish. The
 * first press of the hardware back key goes to the fragment's cancel, and finish plays a
 * right-slide animation.
 */
package com.telsatec.compass.birthday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.StringUtils;

import com.telsatec.compass.BaseFragmentActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.fragment.AllEditFragmentBase;
import com.telsatec.compass.fragment.MemorialEditFragment;

public class EditMemorialActivity extends BaseFragmentActivity implements
        AllEditFragmentBase.OnTitleListener
{
	@Override
	public void onUpdateTitle(int subID, int mainTitleState,String sub) {
		
		RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
		// Returns without changes if the layout has no header.
		if(header == null) {
			return;
		}
		
		TextView headerSubTile = (TextView)header.findViewById(R.id.title_bar_text);
				
		// A blank subtitle falls back to the default memorial edit title.
		if(!StringUtils.isBlank(sub)) {
			headerSubTile.setText(sub);
		}
		else{
			headerSubTile.setText(R.string.edit_memorial);
		}				
		
		TextView closeButton = (TextView) findViewById(R.id.title_bar_right);	
		// Set INVISIBLE first, but both branches below then make it GONE.
		closeButton.setVisibility(View.INVISIBLE);	
		ImageView cancelButton = (ImageView)header.findViewById(R.id.back_arrow);	
			
		// States 1 and 2 make the back arrow call the fragment's cancel and attach the save
		// listener to the right-hand text; other states close the activity directly.
		if(mainTitleState == 1 || mainTitleState == 2) {				
			closeButton.setVisibility(View.GONE);
			closeButton.setText("保存");
			closeButton.setOnClickListener(saveListener);
			cancelButton.setOnClickListener(cancelListener);
		} else {
			closeButton.setVisibility(View.GONE);
			cancelButton.setOnClickListener(closeListener);
		}
	}


	public View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}			
	};
	
	public View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			findEditFragment().cancel();
		}		
	};
	
	public View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			findEditFragment().save();
		}			
	};
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the exit uses the right-slide pair instead of the default
		// transition.
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this,0,true);
		setContentView(R.layout.memorial_edit_activity);
	}	
	
	@Override
	public void onPause() {
		super.onPause();	
	}

	@Override 
	public void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls return it.
		setIntent(intent);
		super.onNewIntent(intent);		
	}

	@Override
	public void onResume() {
		// The fragment in R.id.content must be a MemorialEditFragment or this cast fails;
		// updateTitle refreshes the title bar on every resume.
		super.onResume();	
		((MemorialEditFragment)findEditFragment()).updateTitle();
	}

	public final AllEditFragmentBase findEditFragment() {
		return (AllEditFragmentBase) getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {			
		// Only the first back press (repeat count 0) is handled, by the fragment's cancel, and
		// consumed; held-key repeats get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {			
				findEditFragment().cancel();
				return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
}
