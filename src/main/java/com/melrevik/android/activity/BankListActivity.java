/*
 * Lets the user pick a bank and hands the choice back to the activity that started it. Names come
 * from the bank_list string array and are shown through BankListAdapter. A footer row holds a text
 * field and confirm button for a bank not in the list. Either path puts the name under the
 * "bankName" extra, sets result code 101 and finishes.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.BankListAdapter;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

public class BankListActivity extends TommyBaseActivity implements
		OnClickListener {
	
	private ListView listView;
	private View footerview;
	private BankListAdapter adapter;
	private String bankName;
	private String[] bankList;
	private TextView titleText,confirmBtn;
	private RelativeLayout leftBtn;
	private EditText bankotherEdit;

	@Override
	protected String screenName() {
		return "选择银行";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_banklist;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		listView = (ListView)findViewById(R.id.listView);
		// Inflated without a parent, then added as the list's footer so the other-bank field
		// scrolls below the last bank.
		footerview = getLayoutInflater().inflate(R.layout.item_bankother, null);
		listView.addFooterView(footerview);
		confirmBtn = (TextView) footerview.findViewById(R.id.confirmBtn);
		bankotherEdit = (EditText) footerview.findViewById(R.id.bankother_edit);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		confirmBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BankListActivity.this, WithdrawApplyActivity.class);
				// The row position indexes bankList directly, so the adapter's rows must follow
				// the array's order.
				intent.putExtra("bankName", bankList[position]);
				setResult(101, intent);
				finish();
			}
		});
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Relies on listView already having been assigned in initPageView.
		bankList = getResources().getStringArray(R.array.bank_list);
		adapter = new BankListAdapter(BankListActivity.this);
		adapter.setBankList(bankList);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmBtn:
			
			bankName = bankotherEdit.getText().toString();
			// Empty or missing text stops here with an alert, and nothing is returned.
			if(!TommyTools.hasText(bankName)){
				showSimpleAlertDialog("请输入其它银行名称！");
			}else {
				// A typed name is accepted only if it contains 银行; otherwise the user is alerted
				// and stays on the screen.
				if(!bankName.contains("银行")){
					showSimpleAlertDialog("其它银行名称必须包含“银行”2字");
				}else {
					Intent intent = new Intent(BankListActivity.this, WithdrawApplyActivity.class);
					intent.putExtra("bankName", bankName);
					setResult(101, intent);
					finish();
				}
			}
			
			break;
		case R.id.left_btn:
			// Finishing without setResult leaves the caller with no bankName extra.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//收起软键盘
		Utils.hideSoftKeyboard(this, bankotherEdit);
	}

}
