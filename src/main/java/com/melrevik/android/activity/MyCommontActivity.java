/*
 * Shows the user's comment records in two tabs, each with its own ListView, and both tabs share
 * one nodata message. Tapping a tab button restyles both buttons and labels, clears one list,
 * switches which list is visible and hides nodata. It then sends a request through requestNetData,
 * using a helper built with this activity. getNoCommont and getAlredyCommont take a parsed bean
 * and either fill their list or show nodata text. Before each request userId is refreshed from
 * LoginState, and no request is sent when no id is stored.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.AlredyCommontAdapter;
import com.melrevik.android.adapter.NoCommontAdapter;
import com.melrevik.android.bean.AlredyCommontBean;
import com.melrevik.android.bean.NoCommontBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.MyAlredyCommontHelper;
import com.melrevik.android.nethelper.MyNoCommontHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;

public class MyCommontActivity extends TommyBaseActivity implements View.OnClickListener {

	private ListView alredyCommont;
	private ListView noCommont;

	private TextView nodata;

	private RelativeLayout leftBtn;
	private RelativeLayout noCommontBtn;
	private RelativeLayout alredyCommontBtn;

	private TextView titleText;
	private TextView noCommontText;
	private TextView alredyCommontText;

	/**
	 * Public and set just before each request, so it holds the id of the user being queried. When
	 * LoginState has no id it keeps its previous value, which starts empty.
	 */
	public String userId = "";

	@Override
	protected String screenName() {
		return "我的评论";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mycommont;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		alredyCommont = (ListView) findViewById(R.id.alredyCommont);
		noCommont = (ListView) findViewById(R.id.noCommont);
		nodata = (TextView) findViewById(R.id.nodata);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
		noCommontBtn = (RelativeLayout)findViewById(R.id.noCommont_btn);
		alredyCommontBtn = (RelativeLayout)findViewById(R.id.alredyCommont_btn);

		noCommontText = (TextView) findViewById(R.id.noCommont_text);
		alredyCommontText = (TextView) findViewById(R.id.alredyCommont_text);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		noCommontBtn.setOnClickListener(this);
		alredyCommontBtn.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The screen opens with alredyCommontBtn selected and the no-comment request sent, which
		// is the same pairing a tap on alredyCommont_btn produces. Colours and list visibility
		// stay as the layout defines them.
		alredyCommontBtn.setSelected(true);
		requestNoComment();

	}

	//点击未评论按钮
	public void requestNoComment() {
		// A null or empty id returns before userId changes or any request goes out, so the lists
		// keep what they showed.
		String str_userid = LoginState.getUserId(this);
		if (str_userid == null || "".equals(str_userid))
			return;
		userId = str_userid;
		requestNetData(new MyNoCommontHelper(NetHeaderHelper.getInstance(), this));
	}

	//点击已评论按钮
	public void requestAlredyCommont() {
		String str_userid = LoginState.getUserId(this);
		if (str_userid == null || "".equals(str_userid))
			return;
		userId = str_userid;
		requestNetData(new MyAlredyCommontHelper(NetHeaderHelper.getInstance(), this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping alredyCommont_btn makes the noCommont list visible and requests the no-comment
		// data. The noCommont_btn case does the reverse. In both cases the selected button's label
		// turns white and the other turns deongaree.
		case R.id.alredyCommont_btn:
			alredyCommontBtn.setSelected(true);
			noCommontBtn.setSelected(false);
			noCommontText.setTextColor(getResources().getColor(R.color.deongaree));
			alredyCommontText.setTextColor(getResources().getColor(R.color.white));
			// Drops the adapter of the list being hidden. nodata is hidden because it may still be
			// visible from an earlier empty result, and the success callbacks never hide it.
			if (alredyCommont != null) {
				alredyCommont.setAdapter(null);
			}
			nodata.setVisibility(View.GONE);

			noCommont.setVisibility(View.VISIBLE);
			alredyCommont.setVisibility(View.GONE);

			requestNoComment();
			break;
		case R.id.noCommont_btn:
			noCommontBtn.setSelected(true);
			alredyCommontBtn.setSelected(false);
			noCommontText.setTextColor(getResources().getColor(R.color.white));
			alredyCommontText.setTextColor(getResources().getColor(R.color.deongaree));
			if (noCommont != null) {
				noCommont.setAdapter(null);
			}
			nodata.setVisibility(View.GONE);
			
			noCommont.setVisibility(View.GONE);
			alredyCommont.setVisibility(View.VISIBLE);
			requestAlredyCommont();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills noCommont only when the bean carries a non-empty comment array. A null bean, a null
	 * array or a zero-length array all show the nodata text instead. The success branch leaves
	 * nodata alone and relies on the tab handlers having hidden it before the request.
	 */
	public void getNoCommont(NoCommontBean bean) {
		if (bean != null && bean.getCommentList() != null && bean.getCommentList().length > 0) {//获取成功
			//获取data数据
			NoCommontAdapter noAdapter = new NoCommontAdapter(this, bean.getCommentList());
			noCommont.setAdapter(noAdapter);
		}else{
			nodata.setVisibility(View.VISIBLE);
			nodata.setText("您没有待评论商品");
		}
	}

	/**
	 * Follows the same rule as getNoCommont but for alredyCommont. Any null or zero-length result
	 * shows its own empty message.
	 */
	public void getAlredyCommont(AlredyCommontBean bean) {
		if (bean != null && bean.getCommentList() != null && bean.getCommentList().length > 0) {//获取成功
			//获取data数据
			AlredyCommontAdapter alAdapter = new AlredyCommontAdapter(this, bean.getCommentList());
			alredyCommont.setAdapter(alAdapter);
		}else{
			nodata.setVisibility(View.VISIBLE);
			nodata.setText("您还没有评论过商品");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 203 together with result code 504 is handled, and any other result
		// does nothing here. It puts the screen in the same state as a tap on noCommont_btn:
		// noCommont is cleared and hidden, alredyCommont is shown and its data requested, and
		// noCommontBtn is selected with a white label.
		if(requestCode == 203 && resultCode == 504){
			if (noCommont != null) {
				noCommont.setAdapter(null);
			}
			nodata.setVisibility(View.GONE);
			
			noCommont.setVisibility(View.GONE);
			alredyCommont.setVisibility(View.VISIBLE);
			requestAlredyCommont();
			noCommontBtn.setSelected(true);
			alredyCommontBtn.setSelected(false);
			noCommontText.setTextColor(getResources().getColor(R.color.white));
			alredyCommontText.setTextColor(getResources().getColor(R.color.deongaree));
		}
	}
}
