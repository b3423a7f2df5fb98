/*
 * Runs the search screen, where the user picks product or store search, browses hot keywords and
 * past searches, and submits a keyword. The current mode lives in keyType, which starts from the
 * saved choice in ShoppingCarState; the popup can switch it, which persists the new choice and
 * reloads both lists. Hot keywords come from a network request and are cached per mode in the data
 * map, so switching back does not request again. History is read through SearchHistoryHelper per
 * mode and rebuilt after each search or clear. Every search goes through searchRequest_s, which
 * stores the keyword and opens the product or shop list screen.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.HotAdapter;
import com.melrevik.android.adapter.HotSearchAdapter;
import com.melrevik.android.bean.HotBean;
import com.melrevik.android.bean.SearchHotDataBean;
import com.melrevik.android.helper.SearchHistoryHelper;
import com.melrevik.android.nethelper.HotKeyNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.ShoppingCarState;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.tools.ykLog;
import com.lanvevan.db.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends TommyBaseActivity {

	TextView hotSearchTxt, historySearchTxt;
	ListView hotListLv, historyListLv;
	GridView hotGridLv;
	HotAdapter searchHistoryAdapter;
	private ImageView cencal_btn;
	// 全站搜索页面的搜索框
	public View search_layout_s;
	private PopupWindow popupWindow_s;
	private TextView nums_s; // 搜索字
	private EditText input_content_s;
	private ImageButton search_popup_s;
	private View popupView_s;
	// 0:商品 1:店铺
	int keyType = 0;
	/**
	 * Hot keyword lists cached by mode, keyed by keyType as a string ("0" or "1"); a key with no
	 * list, or a null list, makes loadHotData request again.
	 */
	HashMap<String, ArrayList<HotBean>> data = new HashMap<String, ArrayList<HotBean>>();
	/**
	 * Stays true until the first searchHistory call that has keywords, or the first one that has
	 * none; only an empty history on that first call switches the screen to the hot tab.
	 */
	boolean flag = true;
	DbUtils dbUtils;

	ArrayList<HotBean> hotSearchs, historySearchs;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_search;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		// The mode comes from the persisted choice before any list is loaded, so process()
		// requests hot keywords and history for that mode.
		this.keyType = ShoppingCarState.getIsProduct(this)?0:1;
		hotSearchTxt = (TextView) findViewById(R.id.hotSearchTxt);
		historySearchTxt = (TextView) findViewById(R.id.historySearchTxt);

		hotListLv = (ListView) findViewById(R.id.hotListLv);
		hotGridLv = (GridView) findViewById(R.id.hotGridLv);
		historyListLv = (ListView) findViewById(R.id.historyListLv);

		search_layout_s = this.findViewById(R.id.search_layout_s);
		input_content_s = (EditText) findViewById(R.id.input_content_s);
		search_popup_s = (ImageButton) findViewById(R.id.search_popup_s);
		nums_s = (TextView) findViewById(R.id.nums_s);
		cencal_btn = (ImageView) findViewById(R.id.cencal_btn);
		// 初始化输入框提示文字
		String str = ShoppingCarState.getIsProduct(this)?"请输入商品关键字":"请输入店铺关键字";
		input_content_s.setHint(str);

	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		hotSearchTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow_s != null && popupWindow_s.isShowing())
					popupWindow_s.dismiss();
				hotSearchTxt.setBackgroundColor(getResources().getColor(
						R.color.deongaree));
				hotSearchTxt.setTextColor(getResources().getColor(R.color.white));
				historySearchTxt.setBackgroundColor(getResources().getColor(
						R.color.white));
				historySearchTxt.setTextColor(getResources().getColor(
						R.color.deongaree));

				// Product mode shows hot keywords in the grid and store mode in the list; the same
				// split is repeated in searchHistory, loadHotData and the request callback.
				if (keyType == 0) {
					hotGridLv.setVisibility(View.VISIBLE);
					hotListLv.setVisibility(View.GONE);
				} else {
					hotListLv.setVisibility(View.VISIBLE);
					hotGridLv.setVisibility(View.GONE);
				}

				historyListLv.setVisibility(View.GONE);
			}
		});

		historySearchTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow_s != null && popupWindow_s.isShowing())
					popupWindow_s.dismiss();
				hotSearchTxt.setBackgroundColor(getResources().getColor(
						R.color.white));
				hotSearchTxt.setTextColor(getResources().getColor(
						R.color.deongaree));
				historySearchTxt.setBackgroundColor(getResources().getColor(
						R.color.deongaree));
				historySearchTxt.setTextColor(getResources().getColor(
						R.color.white));
				hotListLv.setVisibility(View.GONE);
				hotGridLv.setVisibility(View.GONE);
				historyListLv.setVisibility(View.VISIBLE);
			}
		});

		historyListLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (popupWindow_s != null && popupWindow_s.isShowing())
							popupWindow_s.dismiss();

						// The last history row is always the clear-history entry that
						// searchHistory appends, so any other row runs a search and the last one
						// wipes this mode's history.
						if (arg2 != historySearchs.size() - 1) {
							searchRequest_s(historySearchs.get(arg2)
									.getKeyName());
						} else {
							SearchHistoryHelper.getInstance().deleteSearchKeywords(SearchActivity.this, keyType+"");
							// Reloading right after the delete normally returns no keywords, so
							// searchHistory clears the list; flag is already false, so the tab
							// does not change.
							searchHistory(SearchHistoryHelper.getInstance().getSearchKeywords(SearchActivity.this, keyType+""));
						}
					}
				});

		hotListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (popupWindow_s != null && popupWindow_s.isShowing())
					popupWindow_s.dismiss();
				searchRequest_s(hotSearchs.get(arg2).getKeyName());
			}
		});
		hotGridLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (popupWindow_s != null && popupWindow_s.isShowing())
							popupWindow_s.dismiss();
						searchRequest_s(hotSearchs.get(arg2).getKeyName());
					}
				});
		
		input_content_s.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (popupWindow_s != null && popupWindow_s.isShowing())
					popupWindow_s.dismiss();
				// Any editor action searches with the typed text. Returning false leaves the event
				// unconsumed, so the keyboard's default handling also runs.
				searchRequest_s("");
				return false;
			}
		});
		input_content_s.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ykLog.e("onTextChanged");
				// Typed text shows nums_s, the search/finish control, in place of the cancel
				// button; an empty box swaps them back.
				if (s.length() > 0) {
					nums_s.setVisibility(View.VISIBLE);
					cencal_btn.setVisibility(View.GONE);
				} else {
					nums_s.setVisibility(View.GONE);
					cencal_btn.setVisibility(View.VISIBLE);
				}
			}

		});
		search_popup_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow_s != null && popupWindow_s.isShowing()) {
					popupDismiss();
				} else {
					popupWidow();
				}
			}
		});
		nums_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When nums_s shows the search label, the trimmed input is saved first and
				// searchRequest_s("") then reads the same input again; any other label closes the
				// screen.
				if (nums_s.getText().equals("搜索")) {
					SearchHistoryHelper.getInstance().saveSearchKeyWords(
							SearchActivity.this,
							input_content_s.getText().toString().trim(), keyType + "");
					searchRequest_s("");
				} else
					finish();
			}
		});
		cencal_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before finish() so it does not stay open over the
				// previous screen.
				Utils.hideSoftKeyboard(SearchActivity.this, input_content_s);
				finish();
			}
		});
	}

	/** 搜索历史记录 **/
	public void searchHistory(ArrayList<String> keywords) {
		// The old list is cleared in place and the existing adapter notified, so the history view
		// goes empty even when the early return below leaves that adapter attached.
		if (this.historySearchs != null) {
			this.historySearchs.clear();
		}
		if (this.searchHistoryAdapter != null) {
			this.searchHistoryAdapter.notifyDataSetChanged();
		}
		// With no history, nothing else is rebuilt; only on the first such call is the hot tab
		// highlighted and shown.
		if (keywords.size() == 0) {
			if (flag) {
				flag =false;
				hotSearchTxt.setBackgroundColor(getResources().getColor(
						R.color.deongaree));
				hotSearchTxt.setTextColor(getResources().getColor(R.color.white));
				historySearchTxt.setBackgroundColor(getResources().getColor(
						R.color.white));
				historySearchTxt.setTextColor(getResources().getColor(
						R.color.deongaree));
				if (keyType == 0) {
					hotGridLv.setVisibility(View.VISIBLE);
					hotListLv.setVisibility(View.GONE);
				} else {
					hotListLv.setVisibility(View.VISIBLE);
					hotGridLv.setVisibility(View.GONE);
				}
				historyListLv.setVisibility(View.GONE);
			}
			return;
		}
		ArrayList<HotBean> tempHot = new ArrayList<HotBean>();
		for (int i = 0; i < keywords.size(); i++) {
			// Null and empty keywords are skipped, so stored blanks never become rows.
			if (keywords.get(i) != null && !"".equals(keywords.get(i))) {
				HotBean bean = new HotBean();
				bean.setKeyName(keywords.get(i));
				tempHot.add(bean);
			}
		}
		flag =false;
		// The clear-history row is appended last; the history click handler finds it by position,
		// so it must stay at the end.
		HotBean bean = new HotBean();
		bean.setKeyName("清空搜索历史");
		tempHot.add(bean);
		this.historySearchs = tempHot;
		// A new adapter is built each time because historySearchs is replaced with a new list
		// rather than updated.
		this.searchHistoryAdapter = new HotAdapter(this, historySearchs, true);
		this.historyListLv.setAdapter(this.searchHistoryAdapter);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Hot data is loaded before the history so the hot view's visibility is set first; an
		// empty history then switches the tab to hot.
		dbUtils = DbUtils.create(this);
		loadHotData();

		// 获取搜索历史记录
		searchHistory(SearchHistoryHelper.getInstance().getSearchKeywords(this, keyType+""));
	}

	@Override
	protected String screenName() {
		return "搜索";
	}

	public void loadHotData() {
		// A missing cache entry for this mode starts a network request; a cached list is shown at
		// once with the same view and adapter choice as the request callback.
		if (this.data.get(keyType + "") == null) {
			HotKeyNetHelper hotKeyNetHelper = new HotKeyNetHelper(NetHeaderHelper.getInstance(), this);
			hotKeyNetHelper.setKeyType(this.keyType+"");
			this.requestNetData(hotKeyNetHelper);
		} else{
			this.hotSearchs = this.data.get(keyType + "");
			if (keyType == 0) {
				hotGridLv.setVisibility(View.VISIBLE);
				hotListLv.setVisibility(View.GONE);
			} else {
				hotListLv.setVisibility(View.VISIBLE);
				hotGridLv.setVisibility(View.GONE);
			}
			// An empty or null cached list leaves the current adapter attached and only switches
			// visibility.
			if (hotSearchs != null && hotSearchs.size() > 0) {
				if (keyType == 0) {
					hotGridLv.setAdapter(new HotSearchAdapter(this, hotSearchs,false));
				} else {
					hotListLv.setAdapter(new HotAdapter(this, hotSearchs,false));
				}
			}
		}
	}

	/**
	 * Applies a hot keyword result only when the bean reports success; the list is cached for the
	 * current keyType, so a mode switch while a request is pending would file the result under the
	 * new mode.
	 */
	public void callBackRequestDataOk(SearchHotDataBean requestBean) {
		if (requestBean != null && requestBean.isSuccess) {
			this.hotSearchs = requestBean.hotBeans;
			this.data.put(this.keyType+"", this.hotSearchs);
			if (keyType == 0) {
				hotGridLv.setVisibility(View.VISIBLE);
				hotListLv.setVisibility(View.GONE);
			} else {
				hotListLv.setVisibility(View.VISIBLE);
				hotGridLv.setVisibility(View.GONE);
			}
			if (hotSearchs != null && hotSearchs.size() > 0) {
				if (keyType == 0) {
					hotGridLv.setAdapter(new HotSearchAdapter(this, hotSearchs,false));
				} else {
					hotListLv.setAdapter(new HotAdapter(this, hotSearchs,false));
				}
			}
		}
	}
	
	/**
	 * 隐藏搜索栏
	 */
	public void hideSearchLayout() {
		// Guarded because the search bar view may be absent from the layout.
		if (this.search_layout_s != null)
			this.search_layout_s.setVisibility(View.GONE);
	}

	// 商品/店铺搜索类型选择弹窗
	private void popupWidow() {

		// The popup is placed from the button's screen position, 24 dp below its top; at density
		// 2.0 that is y plus 48 pixels.
		int[] location = new int[2];
		search_popup_s.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		final float scale = mDisplayMetrics.density;
		// The popup is built once and reused; later calls only toggle it, so the option colours
		// set at creation are updated by the option click handlers instead.
		if (popupWindow_s != null) { // 如果已经创建
			if (popupWindow_s.isShowing()) {
				popupWindow_s.dismiss();
			} else {
				popupWindow_s.showAtLocation(search_popup_s, Gravity.LEFT
						| Gravity.TOP, x, y + (int) (24 * scale));
			}

		} else {// 新建popwindow
			popupView_s = getLayoutInflater().inflate(
					R.layout.search_popup_item, null);
			View product = popupView_s.findViewById(R.id.product_layout);
			View store = popupView_s.findViewById(R.id.store_layout);

			if (keyType == 0) {
				((TextView) popupView_s.findViewById(R.id.search_product_tv))
						.setTextColor(getResources().getColor(R.color.green));
				((TextView) popupView_s.findViewById(R.id.search_store_tv))
						.setTextColor(getResources()
								.getColor(R.color.darkgray));
			} else {
				((TextView) popupView_s.findViewById(R.id.search_product_tv))
						.setTextColor(getResources().getColor(R.color.darkgray));
				((TextView) popupView_s.findViewById(R.id.search_store_tv))
						.setTextColor(getResources()
								.getColor(R.color.green));
			}
			product.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order matters: keyType is set before history and hot data are reloaded,
					// because both read it to choose the mode.
					keyType = 0;
					searchHistory(SearchHistoryHelper.getInstance()
							.getSearchKeywords(SearchActivity.this,
									keyType + ""));
					input_content_s.setHint("请输入商品关键字");
					((TextView) popupView_s
							.findViewById(R.id.search_product_tv))
							.setTextColor(getResources()
									.getColor(R.color.green));
					((TextView) popupView_s
							.findViewById(R.id.search_store_tv))
							.setTextColor(getResources().getColor(
									R.color.darkgray));
					// 搜索商品
					ShoppingCarState.saveIsProduct(SearchActivity.this, true);
					popupDismiss();
					// loadHotData runs after the popup closes; for a mode already cached it only
					// swaps the visible view and adapter.
					loadHotData();
				}
			});
			store.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same sequence as the product option, with mode 1, the store hint and false
					// persisted as the product flag.
					keyType = 1;
					searchHistory(SearchHistoryHelper.getInstance()
							.getSearchKeywords(SearchActivity.this,
									keyType + ""));
					input_content_s.setHint("请输入店铺关键字");

					((TextView) popupView_s
							.findViewById(R.id.search_product_tv))
							.setTextColor(getResources().getColor(
									R.color.darkgray));
					((TextView) popupView_s
							.findViewById(R.id.search_store_tv))
							.setTextColor(getResources()
									.getColor(R.color.green));
					// 搜索店铺
					ShoppingCarState.saveIsProduct(SearchActivity.this, false);
					popupDismiss();
					loadHotData();
				}
			});
			// Size in dp scaled by density, for example 156 by 90 dp gives 312 by 180 pixels at
			// density 2.0.
			popupWindow_s = new PopupWindow(popupView_s, (int) (156 * scale),
					(int) (90 * scale), true);
			// Not focusable, so the search box keeps focus and keyboard input while the popup is
			// open.
			popupWindow_s.setFocusable(false);// 弹窗不获取焦点
			popupWindow_s.setOutsideTouchable(true);// 设置外面可点击
			popupWindow_s.showAtLocation(search_popup_s, Gravity.LEFT
					| Gravity.TOP, x, y + (int) (24 * scale));
		}
	}

	private void popupDismiss() {
		if (popupWindow_s != null && popupWindow_s.isShowing()) {
			popupWindow_s.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here, so tapping empty screen space
		// closes the popup.
		if (popupWindow_s != null && popupWindow_s.isShowing())// 如果弹出搜索选择框则销毁
			popupWindow_s.dismiss();
		return super.onTouchEvent(event);
	}

	// 搜索
	private void searchRequest_s(String text) {
		// A non-empty argument wins over the input box; searchRequest_s("") with the box holding "
		// shoes " searches for "shoes".
		String keyWord;
		if (text != null && !text.equals(""))
			keyWord = text;
		else
			keyWord = input_content_s.getText().toString().trim();
		// Each branch saves the keyword under the current mode and rebuilds history before
		// leaving, so the new entry is listed when the user comes back.
		if (!"".equals(keyWord) && keyWord != null) {
			ShoppingCarState.saveIsSearchResult(SearchActivity.this, true);

			Intent intent = new Intent();
			if (keyType == 0) {
				SearchHistoryHelper.getInstance().saveSearchKeyWords(this,
						keyWord, keyType + "");
				searchHistory(SearchHistoryHelper.getInstance().getSearchKeywords(this, keyType+""));
				
				intent.setClass(SearchActivity.this, ProductListActivity.class);
				
			} else {
				SearchHistoryHelper.getInstance().saveSearchKeyWords(this,
						keyWord, keyType + "");
				searchHistory(SearchHistoryHelper.getInstance().getSearchKeywords(this, keyType+""));
				
				intent.setClass(SearchActivity.this, ShopListActivity.class);
			}

			// The extras and the saved position are set the same way for both target screens; only
			// the target class depends on keyType.
			TommyTools.saveCurrentPosition(1, SearchActivity.this);

			intent.putExtra("keyWord", keyWord);
			intent.putExtra("pageType", 4);
			startActivity(intent);
			hideSoftKeyboard(input_content_s);
			// The input is cleared after the launch, which triggers the text watcher and brings
			// back the cancel button.
			input_content_s.setText(null);
		} else {
			showToast("请输入搜索关键字");
		}
	}

	/**
	 * Shown only when fully gone; an invisible bar is left as it is.
	 */
	public void showSearchBar() {
		if (search_layout_s != null && search_layout_s.getVisibility() == View.GONE)
			search_layout_s.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the popup whenever the activity pauses, so it is not left showing over other
		// screens.
		popupDismiss();
	}

}
