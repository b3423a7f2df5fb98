/*
 * Shows the logged-in user's sign-in records in one list. process requests them when LoginState
 * holds a user id, and getMySign either fills the list or shows the nodata message.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.MySignAdapter;
import com.melrevik.android.bean.MySignBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.MySignHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;

public class MySignActivity extends TommyBaseActivity {

	private ListView list_mysign;
	private TextView nodata;

	public String userId = "";

	@Override
	protected String screenName() {
		return "我的签到";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mysign;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		list_mysign = (ListView) findViewById(R.id.list_mysign);
		nodata = (TextView) findViewById(R.id.nodata);
		((TextView) findViewById(R.id.title_text)).setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// With no stored id, no request is made and no message is shown. userId changes only just
		// before a request.
		String str_userid = LoginState.getUserId(this);
		if (str_userid == null || "".equals(str_userid))
			return;
		userId = str_userid;
		requestNetData(new MySignHelper(NetHeaderHelper.getInstance(), this));
	}

	/**
	 * A null bean, a null sign list or a zero-length list all take the nodata branch. Otherwise a
	 * new adapter replaces the list's contents.
	 */
	public void getMySign(MySignBean bean) {
		if (bean != null && bean.getSignList() != null && bean.getSignList().length > 0) {//获取成功
			//获取data数据
			MySignAdapter adapter = new MySignAdapter(this, bean.getSignList());
			list_mysign.setAdapter(adapter);
		} else {
			nodata.setVisibility(View.VISIBLE);
			nodata.setText("您还没有签到记录哦!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
