/*
 * Lets the user mark up a photo before posting it. process sizes the photo and the
 * PictureTagLayout overlay to the same square and shows the bitmap passed as the "picture" extra.
 * When the overlay asks to add a tag, ProductTagEditActivity opens for a result. A "tag" reply
 * replaces the overlay's tag with the returned notes. A "skip" reply or the right header button
 * renders rl_edit_view to a bitmap, adds it to Utils' bitmap list and moves on to
 * PhotoSubmitActivity, closing this screen.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.PictureTagLayout;

public class ProductPhotoEditActivity extends TommyBaseActivity implements
		View.OnClickListener {
	private int flog = 0;
	private RelativeLayout leftBtn, rightBtn,rl_edit_view;
	private TextView titleText,right_text;
	private ImageView iv_photo;
	private Bitmap bitmap;
	private String imagePath;
	private ProductPhotoEditActivity mContext;
	private PictureTagLayout tagLayout;

	@Override
	protected String screenName() {
		return "编辑图片";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_photo_edit;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		mContext = this;
		titleText = (TextView) findViewById(R.id.title_text);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText("直接发布");
		right_text.setVisibility(View.VISIBLE);
		tagLayout = (PictureTagLayout) findViewById(R.id.tagLayout);
		rl_edit_view=(RelativeLayout) findViewById(R.id.rl_edit_view);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		tagLayout.setAddTagListener(addListener);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());

		if (getIntent() != null) {
			// Both the photo and the overlay get a square side 15 less than
			// TommyTools.getcropWidth, so a crop width of 720 gives 705 by 705.
			int width = (int) (TommyTools.getcropWidth(mContext) - 15);
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(width, width);
			iv_photo.setLayoutParams(lps);
			bitmap = getIntent().getParcelableExtra("picture");
			iv_photo.setImageBitmap(bitmap);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagLayout
					.getLayoutParams();
			lp.width = width;
			lp.height = width;
			tagLayout.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Utils.addBitmapList(createViewBitmap(rl_edit_view));
			Intent intent=new Intent(ProductPhotoEditActivity.this,PhotoSubmitActivity.class);
			startActivity(intent);
			// Finishing after starting PhotoSubmitActivity takes this editor off the back stack,
			// so going back from the submit screen skips it.
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 生成视图位图*/
	public Bitmap createViewBitmap(View v)
	{
		// Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
		// laid out, since Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	/**
	 * Request code 1 ties the tag editor's reply to the check in onActivityResult.
	 */
	private PictureTagLayout.AddTagListener addListener=new PictureTagLayout.AddTagListener(){

		@Override
		public void addTag() {
			Intent it = new Intent(mContext, ProductTagEditActivity.class);
			startActivityForResult(it, 1);
		}
		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK reply to request 1 is handled; a cancelled editor leaves the photo as it was.
		if (resultCode == Activity.RESULT_OK&&requestCode==1) {
			 String flog=data.getStringExtra("flog");
			 // The editor's flog extra picks the action: "tag" swaps the current tag for the
			 // returned notes and relabels the right button, "skip" sends the photo on as it
			 // stands, and any other value does nothing.
			 if (flog.equals("tag")) {
				 tagLayout.removeTag();
				 right_text.setText("下一步");
			     String note1 = data.getStringExtra("note1");
			     String note2 = data.getStringExtra("note2");
			     String note3 = data.getStringExtra("note3");
			     String note4 = data.getStringExtra("note4");
			     // Empty notes are skipped; note1 goes through addTextfirst and notes 2 to 4
			     // through addTextTwo, with note3 prefixed by the ￥ sign, so a note3 of "99" is
			     // added as "￥99".
			     if (!TextUtils.isEmpty(note1)) {
			    	 tagLayout.addTextfirst(note1);
				}
			     if (!TextUtils.isEmpty(note2)) {
			    	 tagLayout.addTextTwo(note2);
				}
			     if (!TextUtils.isEmpty(note3)) {
			    	 tagLayout.addTextTwo("￥"+note3);
				}
			     if (!TextUtils.isEmpty(note4)) {
			    	 tagLayout.addTextTwo(note4);
				}
			} else if (flog.equals("skip")) {
				Utils.addBitmapList(createViewBitmap(rl_edit_view));
				Intent intent=new Intent(ProductPhotoEditActivity.this,PhotoSubmitActivity.class);
				startActivity(intent);
				finish();
			}
		}

	}

}
