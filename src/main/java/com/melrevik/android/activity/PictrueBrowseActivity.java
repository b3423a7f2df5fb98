/*
 * Shows the large images of one product colour in a Gallery. The images come from the
 * DetailsSkuList passed as "bigImg". For each image URL, the local file is used when it exists on
 * the SD card path, and otherwise the URL itself. Tapping any image finishes the activity, and
 * onResume hides the bottom bar each time the page returns.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.melrevik.android.R;
import com.melrevik.android.adapter.GalleryAdapter;
import com.melrevik.android.bean.DetailsSkuList;
import com.melrevik.android.bean.ImageBigList;
import com.melrevik.android.tools.Utils;

import java.io.File;

/**
 * 商品大图浏览：商品详情点图片进入，左右滑动查看当前颜色的大图，点图片关闭。
 * PictrueBrowseService 已下载到 SD 卡的大图直接从卡上读取，否则从网络加载。
 */
public class PictrueBrowseActivity extends TommyBaseActivity {

	private Gallery gallery;

	@Override
	protected String screenName() {
		return "大图浏览";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.pictruebrowse;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		gallery = (Gallery) findViewById(R.id.gallery);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		DetailsSkuList sku = (DetailsSkuList) getIntent().getSerializableExtra("bigImg");
		// With no SKU or no images the gallery gets no adapter and stays empty. This return also
		// keeps the modulo below from dividing by zero.
		if (sku == null || sku.getImageBigList() == null || sku.getImageBigList().length == 0) {
			return;
		}
		ImageBigList[] bigList = sku.getImageBigList();
		String[] images = new String[bigList.length];
		for (int i = 0; i < bigList.length; i++) {
			String url = bigList[i].getImage();
			File file = new File(Utils.getSDCardPath(), Utils.getFileNameFromURL(url));
			images[i] = file.exists() ? "file://" + file.getAbsolutePath() : url;
		}
		gallery.setAdapter(new GalleryAdapter(this, images));
		// 画廊可无限滑动，从中间位置的第一张图开始
		int middle = Integer.MAX_VALUE / 2;
		// middle is 1073741823. With 4 images that leaves a remainder of 3, so the selection
		// becomes 1073741820, a multiple of the image count.
		gallery.setSelection(middle - middle % images.length);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
	}
}
