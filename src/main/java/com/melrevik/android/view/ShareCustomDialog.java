/*
 * Inflates a layout resource into a dialog stretched to full width, with wrapped height and pinned
 * to the bottom of the screen. Four setters attach click handlers to the cancel, sina, wechat and
 * wechatfriends buttons. Each setter finds its button by id in the content set by the constructor,
 * so the layout given as viewid must contain all four ids before these setters are called.
 */
package com.melrevik.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melrevik.android.R;

public class ShareCustomDialog extends Dialog{
	public ShareCustomDialog(Activity context,int viewid,int theme)
	{
		super(context,theme);
		setContentView(viewid);
		Window window = this.getWindow(); 
		WindowManager.LayoutParams wl = window.getAttributes(); 
		wl.width=WindowManager.LayoutParams.MATCH_PARENT; 
		wl.height=WindowManager.LayoutParams.WRAP_CONTENT; 
		wl.gravity=Gravity.BOTTOM; 
		window.setAttributes(wl); 
	}
	
	public void setCencalButtonListener(android.view.View.OnClickListener listener){
		this.findViewById(R.id.cancelBtn).setOnClickListener(listener);
	}
	
	public void setSinaButtonListener(android.view.View.OnClickListener listener){
		this.findViewById(R.id.sinaBtn).setOnClickListener(listener);
	}
	
	public void setWechatButtonListener(android.view.View.OnClickListener listener){
		this.findViewById(R.id.wechatBtn).setOnClickListener(listener);
	}
	
	public void setWechatfriendsButtonListener(android.view.View.OnClickListener listener){
		this.findViewById(R.id.wechatfriendsBtn).setOnClickListener(listener);
	}

}
