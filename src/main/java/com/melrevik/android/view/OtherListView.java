/*
 * A ListView that can be built only from a context and attribute set, which it passes unchanged.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OtherListView extends ListView{
	
	public OtherListView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	
}
