/*
 * Shows a caller-supplied view as a dialog stretched to full screen width, with wrapped height and
 * pinned to the bottom. Its two setters attach click handlers to the left and right buttons inside
 * that view.
 */
package com.melrevik.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrevik.android.R;

public class DateDialog extends Dialog{

	boolean hasTwoButton = false;
	String message;
	View.OnClickListener LeftBtnListener,rightBtnListener,confirmBtnListener;
	public DateDialog(Activity context,View v,int theme)
	{
		super(context,theme);
		setContentView(v);
		
		Window window = this.getWindow(); 
		WindowManager.LayoutParams wl = window.getAttributes(); 
		wl.width=WindowManager.LayoutParams.MATCH_PARENT; 
		wl.height=WindowManager.LayoutParams.WRAP_CONTENT; 
		wl.gravity=Gravity.BOTTOM; 
		// The attributes object is written back so that the width, height and gravity changes
		// reach the window.
		window.setAttributes(wl); 
	}
	
	public void setWidth(int width){
		
	}
	public void setHeight(int height){
		
	}
	public void setLeftButtonListener(View.OnClickListener listener)
	{
		// The lookup searches the view passed to the constructor, so that view must contain a
		// leftBtn id.
		this.findViewById(R.id.leftBtn).setOnClickListener(listener);
	}
	public void setRightButtonListener(View.OnClickListener listener)
	{
		this.findViewById(R.id.rightBtn).setOnClickListener(listener);	
	}
}
