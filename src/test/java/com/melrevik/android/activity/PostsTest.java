/*
 * Tests the photo-post screens (list, detail, like, report, delete, posting) and sharing to WeChat
 * and Weibo, as guest and as user 1, against the test server. Native graphics mode makes bitmaps
 * hold real pixels, which the posting test needs in order to compare the colour of the uploaded
 * picture. External storage is marked mounted before each test, and the system properties set in
 * the sharing test are cleared after each, so no later test inherits them. The tests change server
 * state (likes, reports, a deleted post, a new post) and read it back through reopened screens or
 * a direct request to the server.
 */
package com.melrevik.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevik.android.R;
import com.melrevik.android.adapter.MyProductPhotoListAdapter;
import com.melrevik.android.common.Constant;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.api.StatusesAPI;

/** Photo posts (list, details, like, report, delete, posting) and sharing, against the shop server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostsTest extends AppTest {

	@Before
	public void mountStorage() {
		// Marks external storage as mounted before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void clearSignIns() {
		// Cleared after every test, so a later test sees neither property set.
		System.clearProperty("stub.wx.code");
		System.clearProperty("stub.weibo.uid");
	}

	private ProductPhotodetailActivity detail(String displayId) throws InterruptedException {
		// The post is chosen by its "displayId" extra.
		final ProductPhotodetailActivity detail = open(ProductPhotodetailActivity.class, new Intent().putExtra("displayId", displayId));
		// The body text is read through the decor view; non-empty text means the post has loaded.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_feel_content).length() > 0);
		return detail;
	}

	/** The detail's top-right menu, opened. */
	private static View menu(ProductPhotodetailActivity detail) {
		// The menu is a popup window, found as the application's latest popup and required to be
		// showing.
		detail.findViewById(R.id.right_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	@Test
	public void listShowsThePostsNewestFirstAndMyPostsOnceSignedIn() throws Exception {
		ProductPhotoListActivity list = open(ProductPhotoListActivity.class, null);
		final ListView grid = (ListView) list.findViewById(R.id.productGridLv);
		// Three posts, newest first; row 2 has one like.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals("阿杰", text(grid.getAdapter().getView(0, null, grid), R.id.i_tv_user_name));
		assertEquals("Lily", text(grid.getAdapter().getView(2, null, grid), R.id.i_tv_user_name));
		assertEquals("1", text(grid.getAdapter().getView(2, null, grid), R.id.i_tv_praise_num));

		// As a guest, "my posts" leads to the login screen; after sign-in the same click swaps in
		// MyProductPhotoListAdapter with user 1's two posts.
		list.findViewById(R.id.myProductTxt).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(list));
		LoginState.setUserid(context, "1");
		list.findViewById(R.id.myProductTxt).performClick();
		waitFor(() -> grid.getAdapter() instanceof MyProductPhotoListAdapter);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("条纹T恤到了，面料软，M码正合身。", text(grid.getAdapter().getView(1, null, grid), R.id.i_tv_content));
		// Tapping one's own post opens the submit screen rather than the detail.
		grid.performItemClick(null, 0, 0);
		assertEquals(PhotoSubmitActivity.class.getName(), nextScreen(list));
	}

	@Test
	public void likesCountOncePerSignedInUserAndNotOnOnesOwnPost() throws Exception {
		// A guest's like leads to the login screen, not to a like.
		ProductPhotodetailActivity guest = detail("d3");
		guest.findViewById(R.id.iv_praise).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(guest));

		LoginState.setUserid(context, "1");
		final ProductPhotodetailActivity post = detail("d3");
		final TextView likes = (TextView) post.findViewById(R.id.tv_praise_num);
		// Post d3 starts at 0 likes; the first like makes it 1, and a second is refused with the
		// count left at 1.
		assertEquals("0", likes.getText().toString());
		post.findViewById(R.id.iv_praise).performClick();
		waitFor(() -> "1".equals(likes.getText().toString()) && "点赞成功".equals(shownMessage()));
		shownDialog().dismiss();
		post.findViewById(R.id.iv_praise).performClick();
		waitFor(() -> "您已经赞过了".equals(shownMessage()));
		assertEquals("1", likes.getText().toString());

		// Post d2 belongs to user 1, so its like button is gone.
		assertEquals(View.GONE, detail("d2").findViewById(R.id.iv_praise).getVisibility());
	}

	@Test
	public void theMenuReportsAnothersPostOnceWithAReasonAndDeletesOnesOwn() throws Exception {
		LoginState.setUserid(context, "1");
		ProductPhotodetailActivity others = detail("d1");
		View menu = menu(others);
		// On another user's post, delete is hidden and report needs text before it is sent.
		assertEquals(View.GONE, menu.findViewById(R.id.ll_photo_detail_delete).getVisibility());
		menu.findViewById(R.id.ll_photo_detail_report).performClick();
		Intent reportIntent = shadowOf(others).getNextStartedActivity();
		final PhotoDetailReportActivity report = open(PhotoDetailReportActivity.class, reportIntent);
		report.findViewById(R.id.submit_btn).performClick();
		assertEquals("举报内容不能为空", shownMessage());
		shownDialog().dismiss();
		((EditText) report.findViewById(R.id.et_feedback_content)).setText("广告");
		report.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> report.isFinishing());
		// Reopening d1 and reporting again is refused at the menu, before any form opens.
		menu(detail("d1")).findViewById(R.id.ll_photo_detail_report).performClick();
		assertEquals("您已举报过此晒单哟！", shownMessage());

		final ProductPhotodetailActivity mine = detail("d2");
		menu = menu(mine);
		// On one's own post, report is hidden; delete asks for confirmation, then closes the
		// detail.
		assertEquals(View.GONE, menu.findViewById(R.id.ll_photo_detail_report).getVisibility());
		menu.findViewById(R.id.ll_photo_detail_delete).performClick();
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> mine.isFinishing());
		// Reopening the deleted post gives the not-found message.
		open(ProductPhotodetailActivity.class, new Intent().putExtra("displayId", "d2"));
		waitFor(() -> "该晒单不存在或已被删除".equals(shownMessage()));
	}

	@Test
	public void postingAPictureWithATagUploadsItAndItShowsFirst() throws Exception {
		LoginState.setUserid(context, "1");
		// Clears the picture list held by Utils, so the grid count further on starts from this
		// test's picture alone.
		Utils.clearBitmapList();
		// The controller is kept so the screen can be paused and resumed later, as it is when it
		// comes back to the front.
		ActivityController<PhotoSubmitActivity> submitting = Robolectric.buildActivity(PhotoSubmitActivity.class).setup();
		final PhotoSubmitActivity submit = submitting.get();
		// Running the main looper lets the picture-source popup shown at start come up.
		shadowOf(Looper.getMainLooper()).idle();
		// the first picture: the gallery hands back a file, the crop app a square bitmap
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_photo_local_bt).performClick();
		IntentForResult gallery = shadowOf(submit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// A 300 by 300 bitmap filled with one colour, so any pixel of the upload can be checked
		// against it.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(0x2e, 0x4a, 0x7a));
		File file = new File(context.getCacheDir(), "shirt.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The gallery hands back a file Uri, and the screen then asks to crop that same file; the
		// crop result carries the bitmap as "data".
		shadowOf(submit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		IntentForResult crop = shadowOf(submit).getNextStartedActivityForResult();
		assertEquals(file, new File(crop.intent.getData().getPath()));
		shadowOf(submit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		// a tap on the picture asks for a tag; none filled is refused, then the tag shows on it
		ProductPhotoEditActivity edit = open(ProductPhotoEditActivity.class, shadowOf(submit).getNextStartedActivity());
		View tags = edit.findViewById(R.id.tagLayout);
		// A down and an up at (40, 60) make a tap on the picture, which starts the tag editor for
		// a result.
		long t = SystemClock.uptimeMillis();
		tags.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
		tags.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 60, 0));
		IntentForResult tagRequest = shadowOf(edit).getNextStartedActivityForResult();
		ProductTagEditActivity tag = open(ProductTagEditActivity.class, tagRequest.intent);
		// With no brand or price, confirming only shows a toast.
		tag.findViewById(R.id.confirm_lay).performClick();
		assertEquals("添加标签内容", ShadowToast.getTextOfLatestToast());
		((EditText) tag.findViewById(R.id.tag_et_brand)).setText("Tommy Hilfiger");
		((EditText) tag.findViewById(R.id.tag_et_price)).setText("559");
		tag.findViewById(R.id.confirm_lay).performClick();
		// The tag screen's result is handed back by hand, and the tag is drawn onto the picture's
		// tag layout.
		shadowOf(edit).receiveResult(tagRequest.intent, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
		assertEquals("Tommy Hilfiger", text(tags, R.id.tvPictureTagLabel));
		assertEquals("￥559", text(tags, R.id.tvPictureTagLabel_down));
		edit.findViewById(R.id.right_btn).performClick();
		assertEquals(PhotoSubmitActivity.class.getName(), nextScreen(edit));

		// back on the submit screen (singleTask): the picture and the cell that adds one more
		submitting.pause().resume();
		assertEquals(2, ((android.widget.GridView) submit.findViewById(R.id.gv_photo_view)).getAdapter().getCount());
		// Submitting with no text is refused before the upload.
		submit.findViewById(R.id.submit_photo).performClick();
		waitFor(() -> "请填写晒单内容".equals(shownMessage()));
		shownDialog().dismiss();
		((EditText) submit.findViewById(R.id.et_content_describe)).setText("衬衫到了，很合身。");
		submit.findViewById(R.id.submit_photo).performClick();
		waitFor(() -> submit.isFinishing());

		// The newest post is read straight from the server to check what was uploaded.
		JsonObject first = post("display/getAll").getAsJsonArray("displayList").get(0).getAsJsonObject();
		assertEquals("衬衫到了，很合身。", first.get("content").getAsString());
		java.awt.image.BufferedImage uploaded = ImageIO.read(new URL(first.getAsJsonArray("imgs").get(0).getAsJsonObject()
				.get("image").getAsString()));
		// The uploaded picture is as wide as the edit area was on screen.
		assertEquals(edit.findViewById(R.id.rl_edit_view).getWidth(), uploaded.getWidth());
		// The pixel two in from the bottom-right corner, with its alpha byte masked off, keeps the
		// fill colour 0x2e4a7a.
		assertEquals(0x2e4a7a, uploaded.getRGB(uploaded.getWidth() - 2, uploaded.getHeight() - 2) & 0xffffff);
	}

	private JsonObject post(String path) throws Exception {
		// Sends a POST with no body and parses the UTF-8 answer as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setRequestMethod("POST");
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	@Test
	public void sharesReachWeChatAndWeiboWhichAnswerAsCancelledUnlessSignedIn() throws Exception {
		String page = server.url() + "page/show?id=sale";
		// The landing page gets its share title, text, link and an image URL served by the test
		// server.
		Intent landing = new Intent().putExtra("url", page).putExtra("shareUrl", page).putExtra("titleStr", "品牌日特惠")
				.putExtra("shareContent", "品牌日特惠").putExtra("shareImageUrl", server.url() + "img/show?c=27ae60&w=320&h=238");
		LandingPageActivity landingPage = open(LandingPageActivity.class, landing);

		landingPage.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wechatBtn).performClick();
		// WXAPIFactory.SHARED keeps the requests sent, so the last entry is this share; the chat
		// button sends to a session.
		SendMessageToWX.Req chat = WXAPIFactory.SHARED.get(WXAPIFactory.SHARED.size() - 1);
		assertEquals("品牌日特惠", chat.message.title);
		assertEquals(page, chat.message.mediaObject.webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		// Without the code property, the answer counts as cancelled: the entry screen finishes and
		// nothing is broadcast.
		WXEntryActivity cancelled = open(WXEntryActivity.class, shadowOf(landingPage).getNextStartedActivity());
		assertTrue(cancelled.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

		// With a code set, the moments button sends to the timeline, and the answer shows a toast
		// and broadcasts "shareresult".
		System.setProperty("stub.wx.code", "wx-code-1");
		landingPage.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wechatfriendsBtn).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SHARED.get(WXAPIFactory.SHARED.size() - 1).scene);
		WXEntryActivity shared = open(WXEntryActivity.class, shadowOf(landingPage).getNextStartedActivity());
		assertTrue(shared.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("shareresult", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		// Weibo: a token kept from an earlier authorization, and the Weibo user signed in
		context.getSharedPreferences("com_weibo_sdk_android", 0).edit().putString("token", "wb-token")
				.putLong("expiresTime", System.currentTimeMillis() + 3600000).commit();
		System.setProperty("stub.weibo.uid", "wb-1");
		landingPage.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sinaBtn).performClick();
		ShareActivity weibo = open(ShareActivity.class, shadowOf(landingPage).getNextStartedActivity());
		EditText content = (EditText) weibo.findViewById(R.id.content_input);
		// Empty text is refused with a toast before anything is posted.
		content.setText("");
		weibo.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		content.setText("品牌日特惠，一起来看看");
		weibo.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "分享成功！".equals(shownMessage()));
		// StatusesAPI.POSTED keeps the posts sent; the text is the typed content followed by the
		// page link.
		org.json.JSONObject posted = StatusesAPI.POSTED.get(StatusesAPI.POSTED.size() - 1);
		assertEquals("品牌日特惠，一起来看看" + page, posted.getString("text"));
		assertEquals(Constant.cachePath + "show", posted.getString("pic"));
	}
}
