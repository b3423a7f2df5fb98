/*
 * Shows the signed-in user's badges in two grids, one per badge category, switched by two tab
 * buttons. process reads the user id and, if one exists, sets type to "0" and sends a
 * MyBadgeHelper request. getTask takes a MyBadgeBean and fills whichever grid matches the current
 * type. Each tab click updates the selection, text colours and visibility, clears the other grid's
 * adapter, sets type and sends a new request. Because type is shared between the click handler and
 * getTask, it must be set before each request is sent.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.BadgeAdapter;
import com.melrevik.android.bean.MyBadgeBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.MyBadgeHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.Utils;

public class MyBadgeActivity extends TommyBaseActivity implements
		View.OnClickListener {

	private GridView task;
	private GridView senior;

	private RelativeLayout leftBtn;
	private TextView titleText;
	@Override
	protected String screenName() {
		return "我的徽章";
	}
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mybadge;
	}
	private RelativeLayout taskBtn;
	private RelativeLayout seniorBtn;
	private TextView taskText;
	private TextView seniorText;
	@Override
	protected void initPageView() {
		super.initPageView();
		
		task =(GridView) findViewById(R.id.task);
		senior =(GridView) findViewById(R.id.senior);
	
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn); 
		titleText = (TextView) findViewById(R.id.title_text); 
		
		taskBtn = (RelativeLayout) findViewById(R.id.task_btn);
		taskText = (TextView) findViewById(R.id.task_text);

		seniorBtn = (RelativeLayout) findViewById(R.id.senior_btn); 
		seniorText = (TextView) findViewById(R.id.senior_text);
		titleText.setText(screenName());
		// The task tab starts selected to match the initial type "0". This means tapping it does
		// nothing until the other tab has been chosen.
		taskBtn.setSelected(true);
	}
	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		taskBtn.setOnClickListener(this);

		seniorBtn.setOnClickListener(this);
	}
	
	/**
	 * Stays empty until process finds a signed-in user. The local variable of the same name in
	 * process shadows this field.
	 */
	public String userId ="";
	/**
	 * "0" selects the task grid and "1" the other grid. getTask reads this value when the response
	 * arrives, so it must hold the tab that was active when the request went out.
	 */
	public String type = "";
	@Override
	protected void process(Bundle savedInstanceState) {
		String userId = LoginState.getUserId(this);
		// With no user id, no request is made and both grids stay empty.
		if (userId != null && !"".equals(userId)) {
			this.userId = userId;
			type = "0";
			requestNetData(new MyBadgeHelper(NetHeaderHelper.getInstance(),
					this));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 任务徽章
		case R.id.task_btn:
			// The selection check stops repeated taps on the active tab from sending duplicate
			// requests.
			if (taskBtn.isSelected() == false) {
				taskBtn.setSelected(true);
				seniorBtn.setSelected(false);
				
				taskText.setTextColor(getResources().getColor(R.color.white));
				seniorText.setTextColor(getResources().getColor(R.color.deongaree));
				// Clearing the adapter of the grid being hidden means it holds no old list when it
				// is shown again before its own response arrives.
				if(senior!=null)
					senior.setAdapter(null);
				task.setVisibility(View.VISIBLE);
				senior.setVisibility(View.GONE);
				// Set before the request so getTask routes the response to the task grid.
				type = "0";
				requestNetData(new MyBadgeHelper(NetHeaderHelper.getInstance(),
						this));
			}
			break;
		// 荣誉徽章
		case R.id.senior_btn:
			if (seniorBtn.isSelected() == false) {
				taskBtn.setSelected(false);
				seniorBtn.setSelected(true);
				taskText.setTextColor(getResources().getColor(R.color.deongaree));
				seniorText.setTextColor(getResources().getColor(R.color.white));
				if(task!=null)
					task.setAdapter(null);
				
				task.setVisibility(View.GONE);
				senior.setVisibility(View.VISIBLE);
				type = "1";
				requestNetData(new MyBadgeHelper(NetHeaderHelper.getInstance(),
						this));
			}
			break;
		// 返回
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	// 显示徽章列表，type 为 "0" 时填充任务徽章，否则填充荣誉徽章
	public void getTask(final MyBadgeBean bean) {
		// A null bean or an empty medal array leaves both grids unchanged, so a tab may show
		// nothing.
		if (bean != null && bean.getMedalInfo() != null
				&& bean.getMedalInfo().length>0) {

			if ("0".equals(type)) {
				BadgeAdapter adapter = new BadgeAdapter(MyBadgeActivity.this,
						bean.getMedalInfo());
				task.setAdapter(adapter);
				// The listener captures bean, so each position indexes the same array the adapter
				// was built from.
				task.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// State "0" labels the time as a validity period. Any other state,
						// including null, labels it as the date the badge was obtained.
						if("0".equals(bean.getMedalInfo()[position].getState())){
							Utils.showDialogNoTitleNoFin(MyBadgeActivity.this, bean
									.getMedalInfo()[position].getTitle(), bean
									.getMedalInfo()[position].getContent()+ "\n\n有效期：" + 
									bean.getMedalInfo()[position]
											.getGetTime());
						}else{
							Utils.showDialogNoTitleNoFin(MyBadgeActivity.this, bean
									.getMedalInfo()[position].getTitle(), bean
									.getMedalInfo()[position].getContent()+ "\n\n获取日期：" + 
									bean.getMedalInfo()[position]
											.getGetTime());
						}
					}
				});
			} else {
				// Any type other than "0" fills the senior grid, with the same dialog rules as the
				// task grid.
				BadgeAdapter adapter = new BadgeAdapter(MyBadgeActivity.this,
						bean.getMedalInfo());
				senior.setAdapter(adapter);
				senior.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if("0".equals(bean.getMedalInfo()[position].getState())){
							Utils.showDialogNoTitleNoFin(MyBadgeActivity.this, bean
									.getMedalInfo()[position].getTitle(), bean
									.getMedalInfo()[position].getContent()+ "\n\n有效期：" + 
									bean.getMedalInfo()[position]
											.getGetTime());
						}else{
							Utils.showDialogNoTitleNoFin(MyBadgeActivity.this, bean
									.getMedalInfo()[position].getTitle(), bean
									.getMedalInfo()[position].getContent()+ "\n\n获取日期：" + 
									bean.getMedalInfo()[position]
											.getGetTime());
						}
					}
				});
			}
		}
	}
	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key opens MyAccountActivity2 through startActivityToBars. The method returns false
	// for every key, so no key event is reported as handled here.
	if(keyCode == KeyEvent.KEYCODE_BACK) {
		startActivityToBars(MyAccountActivity2.class);
	}
	return false;
}
}
