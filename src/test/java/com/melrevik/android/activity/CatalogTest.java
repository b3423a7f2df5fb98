/*
 * Drives the catalogue screens under Robolectric against the server reached through the inherited
 * server field. It covers category and topic pages, the product grid with paging, sorting and the
 * recent-cart toast, the picture wall, the filter page, add-on items, and search with its history.
 * Most tests open an activity with open and wait on view state with waitFor. They then read the
 * Intent the page started, through next or shadowOf, and often open that Intent as the following
 * page, so each flow runs screen by screen. Static state set here, such as Constant.quoteId, the
 * login id and the search kind, outlives one activity, so each test sets what it depends on.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.melrevik.android.R;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.helper.SearchHistoryHelper;
import com.melrevik.android.tools.ShoppingCarState;

/** Categories, product lists (sorting, paging, filter), add-on items and search, against the shop server stand-in. */
public class CatalogTest extends AppTest {

	/**
	 * Runs before every test. Constant.quoteId is static, so it is reset here rather than left
	 * with whatever an earlier test stored. The mounted external-storage state is set for code
	 * that checks the card.
	 */
	@Before
	public void noQuoteAndAMountedCard() {
		Constant.quoteId = "";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A list of products with its first page shown (the grid gets its adapter with the first reply). */
	private ProductListActivity list(Intent intent) throws InterruptedException {
		final ProductListActivity list = open(ProductListActivity.class, intent);
		// Either condition ends the wait. A category or search with no products shows nullMsg and
		// never gets an adapter, so waiting on the adapter alone would not end for the empty cases
		// in emptyListsSayWhy.
		waitFor(() -> grid(list).getAdapter() != null || list.findViewById(R.id.nullMsg).isShown());
		return list;
	}

	private static GridView grid(Activity list) {
		return (GridView) list.findViewById(R.id.gridView);
	}

	/** The text of view id in item n of a grid or picture wall ("" while the list has no item n) */
	private static String cell(Object grid, int n, int id) {
		// PLA_AdapterView is not an AdapterView, so the adapter is taken through whichever type
		// grid has. Any other object makes the cast throw ClassCastException.
		android.widget.Adapter adapter = grid instanceof AdapterView ? ((AdapterView<?>) grid).getAdapter() : ((PLA_AdapterView<?>) grid).getAdapter();
		// Returning early lets waitFor conditions call this before the first reply has set an
		// adapter, or while a re-sorted page still holds fewer than n+1 items.
		if (adapter == null || adapter.getCount() <= n)
			return "";
		// getView is called with no convertView, so a fresh item view is built each time and the
		// grid's recycled children are never read.
		View item = grid instanceof AdapterView ? ((AdapterView<?>) grid).getAdapter().getView(n, null, (AdapterView<?>) grid)
				: ((PLA_AdapterView<?>) grid).getAdapter().getView(n, null, (PLA_AdapterView<?>) grid);
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	private static Intent category(String id) {
		// pageType 3 selects a category listing; the other tests use 4 for a keyword search and 1
		// for a promotion or topic.
		return new Intent().putExtra("pageType", 3).putExtra("categoryId", id);
	}

	@Test
	public void categoriesOpenTheListOfACategoryAndATopicsTreeOpensItsSubcategories() throws Exception {
		final ProductCategoryActivity tab = open(ProductCategoryActivity.class, new Intent());
		// The all-category row is waited for because the tab builds its content from a server
		// reply.
		waitFor(() -> tab.findViewById(R.id.ll_category_all) != null);
		tab.findViewById(R.id.ll_category_all).performClick();
		Intent men = next(tab);
		assertEquals(ProductListActivity.class.getName(), men.getComponent().getClassName());
		assertEquals("10", men.getStringExtra("categoryId"));

		// Opens the topic page for topic t1 under category 10, as its caller would.
		Intent topic = new Intent().putExtra("topicId", "t1").putExtra("topicName", "男装").putExtra("cid", "10");
		final CatogryTopicActivity topicPage = open(CatogryTopicActivity.class, topic);
		// right_text only becomes visible once the topic has loaded; clicking it starts the
		// subcategory tree, which is then opened from that Intent.
		waitFor(() -> topicPage.findViewById(R.id.right_text).isShown());
		topicPage.findViewById(R.id.right_text).performClick();
		final ProductClassifyActivity tree = open(ProductClassifyActivity.class, next(topicPage));
		final ExpandableListView subs = (ExpandableListView) tree.findViewById(R.id.exlistview_other);
		waitFor(() -> subs.getExpandableListAdapter() != null);
		assertEquals(2, subs.getExpandableListAdapter().getGroupCount());
		// Flat position 1 is expected to map to subcategory 102, whose name travels to the list as
		// the title extra.
		subs.performItemClick(null, 1, 1);
		Intent tees = next(tree);
		assertEquals("102", tees.getStringExtra("categoryId"));
		assertEquals("T恤", tees.getStringExtra("title"));
	}

	@Test
	public void listCountsPagesSortsOpensAProductAndTellsTheLatestCartOnce() throws Exception {
		ProductListActivity list = list(category("10"));
		GridView grid = grid(list);
		assertEquals(20, grid.getCount());
		// The first reply sets the static Constant.PRODUCT_COUNT to the full total, 22, while only
		// a page of 20 is shown.
		assertEquals(22, Constant.PRODUCT_COUNT);
		// First visible 16 plus 4 visible equals the 20 loaded, so the scroll reaches the bottom
		// and the second page of 2 is requested, giving 20 + 2 = 22.
		shadowOf(grid).getOnScrollListener().onScroll(grid, 16, 4, 20);
		waitFor(() -> grid.getCount() == 22);
		// Bottom reached again with 18 + 4 = 22, but the count already equals PRODUCT_COUNT, so
		// the grid must stay at 22 with no further page.
		shadowOf(grid).getOnScrollListener().onScroll(grid, 18, 4, 22);
		assertEquals(22, grid.getCount());

		// The first price click expects the cheapest item (119.00) first and the second the
		// dearest (559.00). After them, new-arrival and best-seller sorts each expect a different
		// first product.
		list.findViewById(R.id.priceBtn).performClick();
		waitFor(() -> cell(grid, 0, R.id.salePrice).equals("￥119.00"));
		list.findViewById(R.id.priceBtn).performClick();
		waitFor(() -> cell(grid, 0, R.id.salePrice).equals("￥559.00"));
		list.findViewById(R.id.newproductBtn).performClick();
		waitFor(() -> cell(grid, 0, R.id.proName).startsWith("刺绣小标T恤"));
		list.findViewById(R.id.hotBtn).performClick();
		waitFor(() -> cell(grid, 0, R.id.proName).startsWith("条纹圆领T恤"));

		View item = grid.getAdapter().getView(0, null, grid);
		item.findViewById(R.id.imageView).performClick();
		// The image click starts the details page with the product id and the colour of the item
		// shown.
		Intent details = next(list);
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1002", details.getStringExtra("productId"));
		assertEquals("藏青", details.getStringExtra("colorName"));

		list.checkOrder();
		// The first checkOrder expects a toast naming the product most recently put in a cart.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("刚刚有顾客把「羊毛混纺开衫」加入了购物车",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		ShadowToast.reset();
		// The request count is taken before the second call so the wait below ends only after that
		// call's reply has arrived.
		final int asked = server.requests();
		list.checkOrder();
		waitFor(() -> server.requests() > asked);
		// Idling a second gives any toast from that reply time to post; none may appear, because
		// the same latest cart entry is announced only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void emptyListsSayWhyAndAnEndedPromotionIsRefused() throws Exception {
		// Category 303 has no products, so the list shows its empty-category message instead of a
		// grid.
		assertEquals("暂无商品！", ((TextView) list(category("303")).findViewById(R.id.nullMsg)).getText().toString());
		ProductListActivity search = list(new Intent().putExtra("pageType", 4).putExtra("keyWord", "羽绒服"));
		assertEquals("没有符合搜索条件的商品！", ((TextView) search.findViewById(R.id.nullMsg)).getText().toString());
		assertEquals("搜索结果", ((TextView) search.findViewById(R.id.title_text)).getText().toString());

		// Promotion p0 has ended, so the page only shows a dialog message and no list is waited
		// for.
		open(ProductListActivity.class, new Intent().putExtra("pageType", 1).putExtra("promotionId", "p0"));
		waitFor(() -> "该专题不存在或活动已结束".equals(shownMessage()));
	}

	@Test
	public void pictureWallLoadsTheNextPageFromItsFooterUntilNoneIsLeft() throws Exception {
		Intent topic = new Intent().putExtra("topicId", "t2").putExtra("title", "新  品").putExtra("pageType", 1);
		final ProductListActivity2 wall = open(ProductListActivity2.class, topic);
		final PLA_AdapterView<?> grid = (PLA_AdapterView<?>) wall.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		// The first page gives 21 entries; entry 0 carries the page title in tv_first rather than
		// a product name.
		assertEquals(21, grid.getAdapter().getCount());
		assertEquals("新  品", cell(grid, 0, R.id.tv_first));
		final View footer = wall.findViewById(R.id.xlistview_footer_content);
		// Each footer click asks for the next page: the first adds 4 (21 to 25), the second finds
		// none left and switches the hint to the no-more text.
		footer.performClick();
		waitFor(() -> grid.getAdapter().getCount() == 25);
		footer.performClick();
		final TextView hint = (TextView) wall.findViewById(R.id.xlistview_footer_hint_textview);
		waitFor(() -> wall.getString(R.string.xlistview_footer_hint_no_more).equals(hint.getText().toString()));
		assertEquals(25, grid.getAdapter().getCount());
	}

	@Test
	public void filterHandsItsChoicesBackAndTheListAsksAgainWithThem() throws Exception {
		ProductListActivity list = list(category("10"));
		list.findViewById(R.id.filterBtn).performClick();
		// The filter is started for a result, so the Intent is taken from the for-result queue and
		// opened by hand as FilterActivity.
		Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
		FilterActivity filter = open(FilterActivity.class, asked);
		GridView colors = (GridView) filter.findViewById(R.id.colorGridView), sizes = (GridView) filter.findViewById(R.id.sizeGridView);
		assertEquals("蓝色系", cell(colors, 2, R.id.btnName));
		// Colour 2, size 3 and price range 1 are expected to hand back 蓝色系, L and an upper price
		// of 1000.
		colors.performItemClick(null, 2, 2);
		sizes.performItemClick(null, 3, 3);
		((GridView) filter.findViewById(R.id.priceGridView)).performItemClick(null, 1, 1);
		filter.findViewById(R.id.confirmBtn).performClick();
		Intent chosen = shadowOf(filter).getResultIntent();
		assertEquals(1, shadowOf(filter).getResultCode());
		assertEquals("蓝色系", chosen.getStringExtra("colorSeries"));
		assertEquals("L", chosen.getStringExtra("size"));
		assertEquals("1000", chosen.getStringExtra("priceMax"));

		// receiveResult feeds the result to the list as if the filter had returned, which makes
		// the list ask again with those choices and retitle itself 筛选结果.
		shadowOf(list).receiveResult(asked, 1, chosen);
		final GridView grid = grid(list);
		waitFor(() -> grid.getCount() == 8);
		assertEquals("筛选结果", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		assertTrue(cell(grid, 0, R.id.proName).endsWith("浅蓝"));

		// reopened, the filter shows the choices; cleared, it hands back nothing chosen
		FilterActivity again = open(FilterActivity.class, new Intent().putExtras(chosen));
		assertEquals("1000", ((EditText) again.findViewById(R.id.maxPriceEdit)).getText().toString());
		again.findViewById(R.id.resetBtn).performClick();
		again.findViewById(R.id.confirmBtn).performClick();
		// After reset, colorSeries comes back empty and priceMax falls back to 10000 rather than
		// staying at 1000.
		assertEquals("", shadowOf(again).getResultIntent().getStringExtra("colorSeries"));
		assertEquals("10000", shadowOf(again).getResultIntent().getStringExtra("priceMax"));
	}

	@Test
	public void aSizeOutOfStockInTheListCannotBeChosen() throws Exception {
		ProductListActivity shirts = list(category("101"));
		shirts.findViewById(R.id.filterBtn).performClick();
		FilterActivity filter = open(FilterActivity.class, shadowOf(shirts).getNextStartedActivityForResult().intent);
		GridView sizes = (GridView) filter.findViewById(R.id.sizeGridView);
		// In category 101 size XL sits at position 4 but is out of stock, so clicking it selects
		// nothing and size comes back empty.
		assertEquals("XL", cell(sizes, 4, R.id.btnName));
		sizes.performItemClick(null, 4, 4);
		filter.findViewById(R.id.confirmBtn).performClick();
		assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("size"));
	}

	@Test
	public void cartOpensTheAddOnItemsUpToItsTotalCheapestFirst() throws Exception {
		LoginState.setUserid(context, "1");
		final NewShoppingCarActivity cart = open(NewShoppingCarActivity.class, new Intent());
		waitFor(() -> ((TextView) cart.findViewById(R.id.price_count_text)).getText().length() > 0);
		// The add-on button carries the cart total, 987.00, to the add-on page as its price extra.
		cart.findViewById(R.id.topTextBtn2).performClick();
		Intent addOn = next(cart);
		assertEquals("987.00", addOn.getStringExtra("price"));

		// The price extra is overridden with 300; 12 products are expected, ordered by price from
		// 119.00 up to 239.00.
		final TogetherProductActivity together = open(TogetherProductActivity.class, addOn.putExtra("price", "300"));
		final GridView grid = grid(together);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(12, grid.getCount());
		assertEquals("￥119.00", cell(grid, 0, R.id.salePrice));
		assertEquals("￥239.00", cell(grid, 11, R.id.salePrice));

		// Without a price extra the page only shows a message saying the add-on amount is missing.
		open(TogetherProductActivity.class, new Intent());
		waitFor(() -> "缺少凑单金额".equals(shownMessage()));
	}

	@Test
	public void searchShowsHotWordsRefusesAnEmptyKeywordAndKeepsTheHistoryPerKind() throws Exception {
		// Marks the search as a product search before the page opens; the popup below switches it
		// to stores.
		ShoppingCarState.saveIsProduct(context, true);
		final SearchActivity search = open(SearchActivity.class, new Intent());
		final GridView hot = (GridView) search.findViewById(R.id.hotGridLv);
		waitFor(() -> hot.getAdapter() != null);
		assertEquals("衬衫", cell(hot, 0, R.id.hotTxt));

		// An empty keyword only gives a toast, and no activity is started.
		search.findViewById(R.id.nums_s).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(next(search));

		((EditText) search.findViewById(R.id.input_content_s)).setText(" 羊毛 ");
		search.findViewById(R.id.nums_s).performClick();
		Intent products = next(search);
		assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("羊毛", products.getStringExtra("keyWord"));
		assertEquals(2, grid(list(products)).getCount());

		search.findViewById(R.id.search_popup_s).performClick();
		// The popup is looked up on the application shadow; its store row switches the kind, so
		// the next search opens the shop list.
		shadowOf((android.app.Application) context).getLatestPopupWindow().getContentView().findViewById(R.id.store_layout).performClick();
		((EditText) search.findViewById(R.id.input_content_s)).setText("北京");
		search.findViewById(R.id.nums_s).performClick();
		Intent stores = next(search);
		assertEquals(ShopListActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals("北京", stores.getStringExtra("keyWord"));

		// History is kept per kind: "1" holds store keywords and "0" product keywords.
		assertEquals("[北京]", SearchHistoryHelper.getInstance().getSearchKeywords(context, "1").toString());
		AdapterView<?> history = (AdapterView<?>) search.findViewById(R.id.historyListLv);
		// Position 1 is the row after the single store keyword; clicking it empties the store
		// history while the product history keeps 羊毛.
		history.performItemClick(null, 1, 1);
		assertEquals("[]", SearchHistoryHelper.getInstance().getSearchKeywords(context, "1").toString());
		assertEquals("[羊毛]", SearchHistoryHelper.getInstance().getSearchKeywords(context, "0").toString());

		// the product search counted: a new search page has 羊毛 among its hot words
		ShoppingCarState.saveIsProduct(context, true);
		final GridView hotAgain = (GridView) open(SearchActivity.class, new Intent()).findViewById(R.id.hotGridLv);
		waitFor(() -> hotAgain.getAdapter() != null);
		assertEquals(7, hotAgain.getCount());
		assertEquals("羊毛", cell(hotAgain, 6, R.id.hotTxt));
	}
}
