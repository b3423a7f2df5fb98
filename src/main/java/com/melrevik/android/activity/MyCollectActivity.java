/*
 * Shows the signed-in user's favourite products and favourite stores, switched by two tab buttons,
 * with a pager of recommended products under the product list. Each request first sets the public
 * fields userId, type and pageIndex. It then hands this activity to a MyCollectHelper through
 * requestNetData, and results arrive in getProduct or getStore. Deletion works the same way:
 * deleteClick or deleteStore record the row position and ids before sending a MyCollect_D_Helper,
 * and deteleSuccess removes that row. The shared type field decides which list deteleSuccess
 * edits, so it must not change between a delete request and its success. The flags productflog and
 * shopflog are set when leaving for another screen, and onResume uses them to reload the visible
 * tab from page 1.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.CollectPAdapter;
import com.melrevik.android.adapter.CollectSAdapter;
import com.melrevik.android.bean.MyCollect_P;
import com.melrevik.android.bean.MyCollect_S;
import com.melrevik.android.bean.ProColorPosBean;
import com.melrevik.android.bean.ThreeBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.MyCollectHelper;
import com.melrevik.android.nethelper.MyCollect_D_Helper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.tools.Tools;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectActivity extends TommyBaseActivity implements View.OnClickListener{
	/**
	 * Holds one inflated page per group of three recommended products; point_lay shows the
	 * matching page dots.
	 */
	private ViewPager viewPager;
	private ImageView point_lay;
	private Bitmap bitmap;
	private ScrollView collect_p;
	public ListView collect_s;
	private GridView gridView;
	/**
	 * Backing pages for ViewPagerAdapter, cleared and rebuilt by doPagerView.
	 */
	private ArrayList<View>views=new ArrayList<View>();
	private ViewPagerAdapter adapter_g;
	private CollectPAdapter adapter_p;
	private CollectSAdapter adapter_s;
	private TextView nodata;
	private Button go_collect;
	private RelativeLayout leftBtn;
	private TextView titleText;
	private RelativeLayout shopBtn,productBtn,rightBtn;
	private TextView productText;
	private TextView shopText;
	/**
	 * Number of recommendation pages, kept so pager_change can redraw the dots with the right
	 * count.
	 */
	private int length;
	private LinearLayout recommendLayout;
	/**
	 * Product favourites gathered across all loaded pages; deleteClick and deteleSuccess index
	 * into it by position.
	 */
	private ArrayList<MyCollect_P.FavoriteList>all;
	private ArrayList<MyCollect_S.FavoriteList>all_s;
	private int pro_totalCount=0;//商品总条数
	/**
	 * One ProColorPosBean is appended per loaded product, keeping it the same length as all while
	 * pages are appended; cleared when the product tab is reselected.
	 */
	private ArrayList<ProColorPosBean>posList;
	private ProColorPosBean colorPosBean;
	/**
	 * False from the moment a product request is sent until getProduct finishes, so the grid
	 * scroll listener cannot request the same page repeatedly.
	 */
	private boolean isRefresh=false;
	private View footer_s;

	/**
	 * True while the store list footer is attached, meaning more store pages remain; list_s_scroll
	 * loads the next page only while it is set.
	 */
	private boolean havaFooterView_s;
	/**
	 * Request parameters written just before each requestNetData call.
	 */
	public String userId="";
	public int pageSize=10;
	public int pageIndex=1;
	public String type="0";//0 代表商品收藏 1代表店铺收藏
	/**
	 * Identify the favourite to remove; colorSku is only set for product deletes.
	 */
	public String itemId="";
	public String colorSku="";
	/**
	 * Row positions remembered for deteleSuccess, one for products and one for stores.
	 */
	private int deletePos;
	private int deletePos_s;
	/**
	 * One false entry per loaded product, grown alongside all.
	 */
	private ArrayList<Boolean>arr;
	/**
	 * Set to 1 when the user opens another screen from a tab; onResume reloads that tab only when
	 * its flag is 1.
	 */
	private int shopflog = 0;
	private int productflog = 0;
	private ImageView rightImg;

	@Override
	protected String screenName() {
		return "我的收藏夹";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mycollect;
	}
	
	@Override
	protected void initPageView() {
		super.initPageView();
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		point_lay=(ImageView) findViewById(R.id.point_lay);
		collect_p=(ScrollView) findViewById(R.id.collect_p);
		collect_s=(ListView) findViewById(R.id.collect_s);
		nodata=(TextView) findViewById(R.id.nodata);
		go_collect=(Button) findViewById(R.id.go_collect);
		recommendLayout=(LinearLayout) findViewById(R.id.recommend_layout);
		leftBtn=(RelativeLayout) findViewById(R.id.left_btn);
		titleText=(TextView) findViewById(R.id.title_text);
		titleText.setText(screenName());
		productBtn=(RelativeLayout) findViewById(R.id.product_btn);
		shopBtn=(RelativeLayout) findViewById(R.id.shop_btn);
		productText=(TextView) findViewById(R.id.product_text);
		shopText=(TextView) findViewById(R.id.shop_text);
		gridView=(GridView) findViewById(R.id.gridView);
		rightBtn=(RelativeLayout) findViewById(R.id.right_btn);
		rightImg = (ImageView)findViewById(R.id.right_img);
		// The right button starts as the bin icon and swaps to the done icon while the active list
		// is in edit mode.
		rightImg.setBackgroundResource(R.drawable.topbar_bin);
	}
	
	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		viewPager.setOnPageChangeListener(pager_change);
		collect_s.setOnItemClickListener(list_s_click);
		collect_s.setOnScrollListener(list_s_scroll);
		leftBtn.setOnClickListener(this);
		productBtn.setOnClickListener(this);
		shopBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		go_collect.setOnClickListener(this);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last grid item is on screen, e.g. first 4 + 6 visible == 10 total.
				// A next page is then requested only if no product request is pending and the
				// server total exceeds what is loaded, e.g. 25 > 10 moves pageIndex to 2.
				if(firstVisibleItem + visibleItemCount == totalItemCount) {
					if(isRefresh) {
						if(pro_totalCount > all.size()) {
							pageIndex++;
							requestProduct();							
						}
					}
					
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Empty-state views are hidden on return; the reload below shows them again if the tab is
		// still empty.
		nodata.setVisibility(View.GONE);
		go_collect.setVisibility(View.GONE);
		// Only the selected tab is reloaded, from page 1, and only when its flag shows the user
		// left through one of its links.
		if (productBtn.isSelected()) {
			if (productflog == 1) {
				pageIndex = 1;
				requestProduct();
			}
		} else {
			if (shopBtn.isSelected()) {
				if (shopflog == 1) {
					pageIndex = 1;
					requestStore();
				}
			}
		}
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		// The product tab is the default. posList must exist before the first request because
		// getProduct appends to it.
		productBtn.setSelected(true);
		//新建pos
		posList=new ArrayList<ProColorPosBean>();
		requestProduct();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_btn:
			// Acts only when switching tabs, so tapping the active tab does nothing. posList is
			// cleared so it restarts alongside the fresh page-1 list.
			if (!productBtn.isSelected()) {
				productBtn.setSelected(true);
				shopBtn.setSelected(false);
				productText.setTextColor(getResources().getColor(R.color.white));
				shopText.setTextColor(getResources().getColor(R.color.deongaree));
				nodata.setVisibility(View.GONE);
				go_collect.setVisibility(View.GONE);
				collect_s.setVisibility(View.GONE);
				posList.clear();
				pageIndex=1;
				requestProduct();
			}
			break;
		case R.id.shop_btn:
			if (!shopBtn.isSelected()) {
				productBtn.setSelected(false);
				shopBtn.setSelected(true);
				shopText.setTextColor(getResources().getColor(R.color.white));
				productText.setTextColor(getResources().getColor(R.color.deongaree));
				nodata.setVisibility(View.GONE);
				go_collect.setVisibility(View.GONE);
				collect_p.setVisibility(View.GONE);
				pageIndex=1;
				requestStore();
			}
			break;
		case R.id.go_collect:
			// Marks the store tab for reload so a store favourited on the next screen shows up on
			// return.
			Intent intent = new Intent(this, ShopListActivity.class);
			shopflog = 1;
			startActivity(intent);
			break;
		case R.id.right_btn:
			// Toggles edit mode on the active tab's adapter, with the icon mirroring the new
			// state; nothing happens until that adapter has been built by a first load.
			if (productBtn.isSelected()) {//切换商品的编辑状态
				if (adapter_p != null) {
					if (adapter_p.isEdit()) {
						adapter_p.setEdit(false);
						rightImg.setBackgroundResource(R.drawable.topbar_bin);
					} else {
						adapter_p.setEdit(true);
						rightImg.setBackgroundResource(R.drawable.topbar_done);
					}
					adapter_p.notifyDataSetChanged();
				}
			} else {
				if (adapter_s != null) {
					if (adapter_s.isEdit()) {
						adapter_s.setEdit(false);
						rightImg.setBackgroundResource(R.drawable.topbar_bin);
					} else {
						adapter_s.setEdit(true);
						rightImg.setBackgroundResource(R.drawable.topbar_done);
					}
					adapter_s.notifyDataSetChanged();
				}
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	
	/**
	 * Sends a request only with a non-null, non-empty user id; otherwise the screen stays as it
	 * is. Clearing isRefresh blocks grid paging until getProduct runs.
	 */
	private void requestProduct() {
		String str_userid= LoginState.getUserId(this);
		if(str_userid!=null&&!"".equals(str_userid)) {
			userId=str_userid;
			type="0";
			isRefresh=false;
			requestNetData(new MyCollectHelper(NetHeaderHelper.getInstance(),this));
		}
	}
	
	/**
	 * Same login check as requestProduct, with type 1 selecting stores; isRefresh is not involved
	 * because store paging uses the footer flag.
	 */
	private void requestStore() {
		String str_userid= LoginState.getUserId(this);
		if(str_userid!=null&&!"".equals(str_userid)) {
			userId=str_userid;
			type="1";
			requestNetData(new MyCollectHelper(NetHeaderHelper.getInstance(),this));
		}
	}
	
	/**
	 * Page 1 replaces the list, arr and the adapter, while later pages append to them and notify
	 * the existing adapter. The grid height is recomputed after either case. An empty page 1 shows
	 * the no-products text without the go-shopping button, and an empty later page changes
	 * nothing. isRefresh is always set at the end, which re-enables paging.
	 */
	public void getProduct(MyCollect_P bean) {
		if(bean!=null&&bean.getFavoriteList()!=null&&bean.getFavoriteList().length>0) {
			if(!TommyTools.hasText(bean.getTotalCount())) {
				pro_totalCount=Integer.parseInt(bean.getTotalCount());
			}
			collect_p.setVisibility(View.VISIBLE);
			ArrayList<Boolean>ar=new ArrayList<Boolean>();
			for (int i = 0; i < bean.getFavoriteList().length; i++) {
				ar.add(false);
			}
			ArrayList<MyCollect_P.FavoriteList>list=new ArrayList<MyCollect_P.FavoriteList>();
			for (int i = 0; i < bean.getFavoriteList().length; i++) {
				list.add(bean.getFavoriteList()[i]);
				colorPosBean=new ProColorPosBean();
				posList.add(colorPosBean);
			}
			if(pageIndex==1) {
				arr=ar;
				all=list;
				adapter_p=new CollectPAdapter(this);
				adapter_p.setProductList(all);
				adapter_p.setPosList(posList);
				gridView.setAdapter(adapter_p);
				Tools.setGridViewHeightBasedOnChildren(gridView,(int)(10*mDisplayMetrics.density),2);
			}else {
				arr.addAll(ar);
				all.addAll(list);
				adapter_p.setProductList(all);
				adapter_p.setPosList(posList);
				adapter_p.notifyDataSetChanged();
				Tools.setGridViewHeightBasedOnChildren(gridView,(int)(10*mDisplayMetrics.density),2);
			}
			
		}else {
			if(pageIndex==1) {
				nodata.setVisibility(View.VISIBLE);
				go_collect.setVisibility(View.GONE);
				nodata.setText("您还没有收藏过商品");
			}
		}
		// Recommendations are read only with the first page, so scrolling further pages never
		// rebuilds the pager.
		if(pageIndex==1&&bean!=null) {
			if(bean.getRecommendList()!=null&&bean.getRecommendList().length>0) {
				// 每页三个推荐商品，向上取整得到页数
				length=(bean.getRecommendList().length+2)/3;
				// Draws length dots with dot 0 highlighted; for example 7 recommendations give
				// (7+2)/3 = 3 dots.
				bitmap = Utils.drawPoint(length, 0, this, R.drawable.common_img_huisedian, R.drawable.common_img_lvsedian, 30);
				point_lay.setImageBitmap(bitmap);
				recommendLayout.setVisibility(View.VISIBLE);
				doPagerView(bean);
			}else {
				recommendLayout.setVisibility(View.GONE);
			}
		}
		isRefresh=true;
	}
	
	/**
	 * Store results are paged ten at a time to match pageSize. The total count is parsed with
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException. An empty page 1 shows
	 * the no-stores text together with the go-shopping button.
	 */
	public void getStore(MyCollect_S bean) {
		if (bean != null && bean.getFavoriteList() != null && bean.getFavoriteList().length > 0) {
			collect_s.setVisibility(View.VISIBLE);
			ArrayList<MyCollect_S.FavoriteList> list = new ArrayList<MyCollect_S.FavoriteList>();
			for (int i = 0; i < bean.getFavoriteList().length; i++) {
				list.add(bean.getFavoriteList()[i]);
			}
			if (pageIndex == 1) {
				// The adapter is detached first so the footer can be added before setAdapter,
				// which older ListView versions require for footers. A footer is added only when
				// more than ten stores exist.
				collect_s.setAdapter(null);
				all_s = list;
				if (Integer.parseInt(bean.getTotalCount()) > 10) {
					footer_s = LayoutInflater.from(this).inflate(R.layout.mycoupon_footer, null);
					collect_s.addFooterView(footer_s);
					havaFooterView_s = true;
				}
				adapter_s = new CollectSAdapter(this, all_s);
				collect_s.setAdapter(adapter_s);
			}else {
				// Ceiling of total / 10: 23 stores give 2 + 1 = 3 pages and 20 give 2. When the
				// page just loaded is the last one, the footer is removed and scroll paging stops.
				int tpage = Integer.parseInt(bean.getTotalCount()) / 10 + 
					       (Integer.parseInt(bean.getTotalCount()) % 10 == 0 ? 0 : 1);
				if (tpage == pageIndex) {
					if (footer_s != null) {
						collect_s.removeFooterView(footer_s);
						havaFooterView_s = false;
					}
				}
				all_s.addAll(list);
				adapter_s.notifyDataSetChanged();
			}
		} else {
			if (pageIndex == 1) {
				nodata.setVisibility(View.VISIBLE);
				go_collect.setVisibility(View.VISIBLE);
				nodata.setText("您还没有收藏过店铺");
			}
		}
	}
	
	/**
	 * Records the row and its ids, then sends the delete with type 0 so deteleSuccess later
	 * removes from all.
	 */
	public void deleteClick(int pos) {
		deletePos = pos;
		itemId = all.get(pos).getProductId();
		colorSku = all.get(pos).getColorSku();
		type = "0";
		requestNetData(new MyCollect_D_Helper(NetHeaderHelper.getInstance(),this));
	}
	
	/**
	 * Picks the list by the type left by the last delete call and removes the remembered position.
	 * Emptying the product list shows its text without the button; emptying the store list shows
	 * the button as well.
	 */
	public void deteleSuccess() {
		if ("0".equals(type)) {
			all.remove(deletePos);
			adapter_p.notifyDataSetChanged();
			if (all.size() == 0) {
				nodata.setVisibility(View.VISIBLE);
				go_collect.setVisibility(View.GONE);
				nodata.setText("您还没有收藏过商品");
			}
		} else if ("1".equals(type)){
			all_s.remove(deletePos_s);
			adapter_s.notifyDataSetChanged();
			if (all_s.size() == 0) {
				nodata.setVisibility(View.VISIBLE);
				go_collect.setVisibility(View.VISIBLE);
				nodata.setText("您还没有收藏过店铺");
			}
		}
	}
	/**
	 * Store counterpart of deleteClick; only storeId is needed, and deletePos_s is used on
	 * success.
	 */
	public void deleteStore(int pos) {
		deletePos_s = pos;
		itemId = all_s.get(pos).getStoreId();
		type = "1";
		requestNetData(new MyCollect_D_Helper(NetHeaderHelper.getInstance(),this));
	}
	
	
	//viewPager切换监听器
	ViewPager.OnPageChangeListener pager_change=new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			bitmap = Utils.drawPoint(length, arg0, MyCollectActivity.this, R.drawable.common_img_huisedian, R.drawable.common_img_lvsedian, 30);
			point_lay.setImageBitmap(bitmap);
		}
	};
	
	//店铺列表的监听器
	
	AdapterView.OnItemClickListener list_s_click=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions from all_s.size() upward belong to the footer, so only real rows open
			// ShopDetailsActivity, and a footer tap does nothing.
			if(position<all_s.size()) {
				Intent intent=new Intent(MyCollectActivity.this,ShopDetailsActivity.class);
				intent.putExtra("storeId", all_s.get(position).getStoreId());
				shopflog = 1;
				startActivity(intent);
			}else if(position==all_s.size()) {
				
			}
		}
	};
	
	//滑动监听器
	AbsListView.OnScrollListener list_s_scroll=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Counts the footer in getCount, so this fires when the list stops with its last row
			// or footer visible. Type is reset to 1 because a product delete may have changed it.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if(view.getLastVisiblePosition()==view.getCount()-1) {
					if(havaFooterView_s){
						pageIndex++;
						type="1";
						requestNetData(new MyCollectHelper(NetHeaderHelper.getInstance(),MyCollectActivity.this));
					}
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	/**
	 * Serves the prebuilt pages in views. instantiateItem attaches views.get(position) and returns
	 * that view as the key, so isViewFromObject is an identity check. No page state is saved or
	 * restored.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		
		@Override
		public void finishUpdate(View container) {
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void startUpdate(View container) {
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	/**
	 * Holds view lookups only while doPagerView wires one page; it is not attached to the view or
	 * reused.
	 */
	class ViewHolder{
		LinearLayout lay1,lay2,lay3;
		ImageView pic1,pic2,pic3;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result pair switches back to the product tab and reloads it.
		if(requestCode==204&&resultCode==500) {
			productBtn.setSelected(true);
			shopBtn.setSelected(false);
			productText.setTextColor(getResources().getColor(R.color.white));
			shopText.setTextColor(getResources().getColor(R.color.deongaree));
			nodata.setVisibility(View.GONE);
			collect_s.setVisibility(View.GONE);
			go_collect.setVisibility(View.GONE);
			requestProduct();
		}
	}


	/**
	 * Groups recommendations into ThreeBeans starting at every index divisible by 3, then inflates
	 * one page per group. Images load only for non-empty URLs, so other slots keep the layout's
	 * default. views is cleared first, so each call replaces all pages rather than adding to them.
	 */
	public void doPagerView(MyCollect_P bean) {
		ArrayList<ThreeBean>list=new ArrayList<ThreeBean>();
		views.clear();
		for (int i = 0; i < bean.getRecommendList().length; i++) {
			if(i%3==0) {
				ThreeBean Tb=new ThreeBean();
				Tb.setNum1(new ThreeBean.Bean(bean.getRecommendList()[i].getColorSku(),bean.getRecommendList()[i].getImageUrl()));
				// The bounds checks leave trailing slots null. With 7 items the group at i=6 gets
				// only num1, since 6 < 6 and 6 < 5 are false.
				if(i<bean.getRecommendList().length-1) {
					Tb.setNum2(new ThreeBean.Bean(bean.getRecommendList()[i+1].getColorSku(), bean.getRecommendList()[i+1].getImageUrl()));
				}
				if(i<bean.getRecommendList().length-2) {
					Tb.setNum3(new ThreeBean.Bean(bean.getRecommendList()[i+2].getColorSku(), bean.getRecommendList()[i+2].getImageUrl()));
				}
				list.add(Tb);
			}
		}
		ViewHolder holder=null;
		for (int i = 0; i < list.size(); i++) {
			View view=LayoutInflater.from(this).inflate(R.layout.mycollect_g_item,null);
			holder=new ViewHolder();
			holder.lay1=(LinearLayout) view.findViewById(R.id.lay1);
			holder.lay2=(LinearLayout) view.findViewById(R.id.lay2);
			holder.lay3=(LinearLayout) view.findViewById(R.id.lay3);
			holder.pic1=(ImageView) view.findViewById(R.id.pic1);
			holder.pic2=(ImageView) view.findViewById(R.id.pic2);
			holder.pic3=(ImageView) view.findViewById(R.id.pic3);
			if(list.get(i).getNum1()!=null&&list.get(i).getNum1().getImageUrl()!=null&&!"".equals(list.get(i).getNum1().getImageUrl())) {
				inflateImage(list.get(i).getNum1().getImageUrl(), holder.pic1, R.drawable.default_list);
			}
			if(list.get(i).getNum2()!=null&&list.get(i).getNum2().getImageUrl()!=null&&!"".equals(list.get(i).getNum2().getImageUrl())) {
				inflateImage(list.get(i).getNum2().getImageUrl(), holder.pic2, R.drawable.default_list);
			}
			if(list.get(i).getNum3()!=null&&list.get(i).getNum3().getImageUrl()!=null&&!"".equals(list.get(i).getNum3().getImageUrl())) {
				inflateImage(list.get(i).getNum3().getImageUrl(), holder.pic3, R.drawable.default_list);
			}
			// Each click listener needs its own copy of i to find its group in list.
			final int pos=i;
			// num1 is always set for every group, so lay1 needs no null check, unlike lay2 and
			// lay3.
			holder.lay1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyCollectActivity.this,ProductDetailsActivity.class);
					intent.putExtra("productId", list.get(pos).getNum1().getProductId());
					// Marks the product tab for reload when returning from the details screen.
					productflog = 1;
					startActivity(intent);
				}
			});
			holder.lay2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(list.get(pos).getNum2()==null) {
						return;
					}
					Intent intent=new Intent(MyCollectActivity.this,ProductDetailsActivity.class);
					intent.putExtra("productId", list.get(pos).getNum2().getProductId());
					productflog = 1;
					startActivity(intent);
				}
			});
			holder.lay3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(list.get(pos).getNum3()==null) {
						return;
					}
					Intent intent=new Intent(MyCollectActivity.this,ProductDetailsActivity.class);
					intent.putExtra("productId", list.get(pos).getNum3().getProductId());
					productflog = 1;
					startActivity(intent);
				}
			});
			views.add(view);
		}
		// A new adapter is set so the pager drops the old pages and shows the rebuilt views.
		adapter_g=new ViewPagerAdapter();
		viewPager.setAdapter(adapter_g);
	}
	
}
