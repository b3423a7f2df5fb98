/*
 * Abstract base for network helpers that keeps the hosting Activity in a public field, so
 * subclasses can read it directly.
 */
package com.melrevik.android.nethelper;

import android.app.Activity;

import com.lanvevan.android.net.ConnectNetHelper;
import com.lanvevan.android.net.HeaderInterface;

public abstract class TommyNetHelper extends ConnectNetHelper {

    public Activity activity;

    public TommyNetHelper(HeaderInterface headerInterface, Activity activity) {
        super(headerInterface, activity);
        this.activity = activity;
    }


}
