/*
 * Shows the signed-in user's VIP card as a QR code image. process sets the title and draws any
 * image passed in the intent's "qrcodePic" extra. Each onResume calls getQrVipPic, which sends the
 * user's phone and id to the qrcodepic URL and redraws the image from the reply.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.QrCodePicBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;

import java.util.HashMap;

public class QRVipCardActivity extends TommyBaseActivity{
	private ImageView qrImg;
	private RelativeLayout leftBtn;
	private String qrcodePic;
	private TextView titleText;
	@Override
	protected String screenName() {
		return "二维码VIP卡";
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_qrvipcard;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		qrImg  =(ImageView)findViewById(R.id.qrImg);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QRVipCardActivity.this.finish();
			}
		});
	}

	@Override
	protected void process(Bundle arg0) {
		titleText.setText(screenName());
		if(getIntent()!=null){
			// The extra may be absent, in which case null is handed straight to inflateImage.
			qrcodePic = getIntent().getStringExtra("qrcodePic");
			inflateImage(qrcodePic, qrImg);
		}
	}
	
	public void getQrVipPic(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telephone", LoginState.getUserPhone(this));
		params.put("userId", LoginState.getUserId(this));
		
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.qrcodepic_url), params,
				new QrCodePicBean(),new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						QrCodePicBean bean = (QrCodePicBean) obj;
						if(bean!=null){
							// Only result "0" counts as success and replaces the image; any other
							// code shows the server's message instead, and a null bean is ignored
							// without feedback.
							if("0".equals(bean.getResult())){
								inflateImage(bean.getQrcodePic(), qrImg);
							}else{
								showSimpleAlertDialog(bean.getMessage());
							}
						}
						
					}
				}, true);
		requestNetData(netHelper);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than once at creation refetches the code each time the screen
		// returns to the foreground, so a newer image replaces the one from the intent.
		getQrVipPic();
	}

}
