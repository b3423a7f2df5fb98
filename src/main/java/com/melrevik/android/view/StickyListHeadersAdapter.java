/*
 * Extends ListAdapter so each item position also yields a header id and a header view, which is
 * created new or rebuilt from convertView.
 */
package com.melrevik.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * 获取一个头部的ID
     */
    long getHeaderId( int position );

    /**
     * 获取一个新的或者创建一个头部View
     */
    View getHeaderView( int position, View convertView, ViewGroup parent );
}
