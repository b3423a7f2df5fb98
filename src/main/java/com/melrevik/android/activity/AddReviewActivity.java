/*
 * Lets the user rate a purchased product and write a review. initData takes the product name,
 * order id and SKU from the launching Intent. initPop1 and initPop2 build drop-down lists of
 * quality and size names from Utils, anchored to the quality and size views. On submit, onClick
 * checks each value in turn and stops at the first empty one with a dialog. When all pass, it
 * stores the values in the public fields and sends AddReviewHelper through requestNetData. The
 * text watcher keeps a remaining-characters count under the review box.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.PopBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.AddReviewHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.Utils;

import java.util.ArrayList;

public class AddReviewActivity extends TommyBaseActivity implements View.OnClickListener {

	private TextView product_name ,quality ,size ,alsoNum ,titleText;
	private EditText review_input;
	private Button submit_btn;
	private RatingBar ratingBar;
	private RelativeLayout leftBtn  ,quality_btn ,size_btn;
	private PopupWindow popupWindow1 ,popupWindow2;
	
	/**
	 * Filled only after every check in onClick passes, just before the request is sent; until then
	 * they stay empty strings.
	 */
	public String userId = "", orderId = "", productSku = "", score = "",qualityDesc = "", sizeDesc = "", content = "";
	
	@Override
	protected String screenName() {
		return "评价商品";
	}
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.addreview;
	}
	
	
	@Override
	protected void initPageView() {
		super.initPageView();
		this.product_name = (TextView) findViewById(R.id.product_name);
		this.ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		this.quality = (TextView) findViewById(R.id.quality);
		this.size = (TextView) findViewById(R.id.size);
		this.review_input = (EditText) findViewById(R.id.review_input);
		this.alsoNum = (TextView) findViewById(R.id.alsoNum);
		this.submit_btn = (Button) findViewById(R.id.submit_btn);
		this.leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		this.titleText = (TextView) findViewById(R.id.title_text);
		this.size_btn = (RelativeLayout) findViewById(R.id.size_btn);
		this.quality_btn = (RelativeLayout) findViewById(R.id.quality_btn);
		titleText.setText(this.screenName());
	}
	
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		this.quality_btn.setOnClickListener(this);
		this.size_btn.setOnClickListener(this);
		this.review_input.addTextChangedListener(textWatcher);
		this.submit_btn.setOnClickListener(this);
		this.leftBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initData();
		initPop1();
		initPop2();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Missing or empty extras leave the empty-string defaults, which later make submit stop at the
	 * OrderId or productSku check.
	 */
	private void initData(){
		String str_name = getIntent().getStringExtra("productName");
		if(str_name != null && !"".equals(str_name)){
			this.product_name.setText(str_name);
		}
		
		String str_orderid = getIntent().getStringExtra("orderId");
		if(str_orderid != null && !"".equals(str_orderid)){
			this.orderId = str_orderid;
		}
		
		String str_sku = getIntent().getStringExtra("productSku");
		if(str_sku != null && !"".equals(str_sku)){
			this.productSku = str_sku;
		}
	}
	
	public void initPop1(){
		ArrayList<PopBean> list = Utils.getQuailty();
		// Only the names of the PopBean entries are shown, and the empty getPop callback does
		// nothing with a choice. At submit, whatever text the quality view shows is mapped back to
		// an id with Utils.getQuailtyID.
		String[] str = new String[list.size()];
		for(int i=0;i<list.size();i++){
			str[i] = list.get(i).getName();
		}
		popupWindow1 = Utils.setPopupWindow(this,str, quality, false, false, new Utils.DoPopupWindow() {
			
			@Override
			public void getPop(int position) {

			}
		});
	}
	public void initPop2(){
		ArrayList<PopBean> list = Utils.getSize();
		String[] str = new String[list.size()];
		for(int i=0;i<list.size();i++){
			str[i] = list.get(i).getName();
		}
		popupWindow2 = Utils.setPopupWindow(this,str, size, false, false, new Utils.DoPopupWindow() {
			
			@Override
			public void getPop(int position) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			Utils.hideSoftKeyboard(AddReviewActivity.this, submit_btn);
			String str_userid = LoginState.getUserId(AddReviewActivity.this);
			// String.valueOf on a float is never null or empty: 3.5 gives "3.5" and no stars gives
			// "0.0". So the score check below never fails.
			String str_rating = String.valueOf(this.ratingBar.getRating());
			String str_quality = quality.getText().toString();
			String str_size = size.getText().toString();
			// trim makes a review of only spaces count as empty.
			String str_content = this.review_input.getText().toString().trim();
			if(str_userid != null && !"".equals(str_userid)){
				if(orderId != null && !"".equals(orderId)){
					if(productSku != null && !"".equals(productSku)){
						if(str_rating != null && !"".equals(str_rating)){
							if(str_quality != null && !"".equals(str_quality)){
								if(str_size != null && !"".equals(str_size)){
									if(str_content != null && !"".equals(str_content)){
										
										this.userId = str_userid;
										this.score = str_rating;
										// The chosen names are stored as their ids in text form,
										// not as the shown text.
										this.qualityDesc = Utils.getQuailtyID(str_quality) + "";
										this.sizeDesc = Utils.getSizeID(str_size) + "";
										this.content = str_content;
										
										AddReviewHelper addReviewHelper = new AddReviewHelper(NetHeaderHelper.getInstance(), this);
										requestNetData(addReviewHelper);
									}else{
										Utils.showDialog(this, "评论内容不能为空");
									}
								}else{
									Utils.showDialog(this, "sizeDesc不能为空");
								}
							}else{
								Utils.showDialog(this, "qualityDesc不能为空");
							}
						}else{
							Utils.showDialog(this, "score不能为空");
						}
					}else{
						Utils.showDialog(this, "productSku不能为空");
					}
				}else{
					Utils.showDialog(this, "OrderId不能为空");
				}
			}else{
				Utils.showDialog(this, "用户id不能为空");
			}
			break;
		case R.id.quality_btn:
			// Relies on process having already built both popups.
			popupWindow1.showAsDropDown(quality_btn);
			break;
		case R.id.size_btn:
			popupWindow2.showAsDropDown(size_btn);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void reviewSuccess(){
		// Result code 504 is returned to the caller before this screen closes.
		setResult(504);
		finish();
	}
	
	
	TextWatcher textWatcher = new TextWatcher() {
		CharSequence lastText;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			lastText = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// onTextChanged has already stored the new text in lastText. The count shown is
			// therefore 970 minus its length, so 25 characters show 945.
			alsoNum.setText((1000 - 30 - lastText.length())+"");
		}
		
	};

}
