/*
 * Collects photos and a text description and posts them to the display upload URL. onResume
 * rebuilds the grid from the list returned by Utils.getBitmapList. While fewer than three photos
 * exist, it appends a placeholder entry whose "img" is "". nextpage records the placeholder's
 * index and isfull records whether it is absent. Picking a photo goes from camera or gallery,
 * through cropping, to ProductPhotoEditActivity. The placeholder is removed before each hand-off
 * and before submission, because submitPhoto casts every entry to Bitmap. Success, cancelling, or
 * deleting the last photo clears both lists and finishes the screen.
 */
package com.melrevik.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.SubmitPhotoGridAdapter;
import com.melrevik.android.bean.BasicInfoBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.CropImage;
import com.melrevik.android.tools.PicHelper;
import com.melrevik.android.tools.TimeUitl;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 发布晒单相关信息填写界面
 */
public class PhotoSubmitActivity extends TommyBaseActivity implements View.OnClickListener {
	private RelativeLayout leftBtn, rightBtn;
	private TextView right_text, titleText;
	private PhotoSubmitActivity mContext;
	private PopupWindow phoneWindow;//调起照片操作的窗口
	private String imagepath, photoName, imglist, userId;
	private File image;
	private Button select_photo_camera_bt, select_photo_local_bt,submit_photo;
	private EditText et_content_describe;
	private MyGridView gv_photo;
	private ImageView iv_photo;
	private Bitmap cur_bitmap;
	
	private Bitmap bitmap;
	private float width;

	private List<HashMap<String, Object>> bitmapList;
	private Boolean isfull=true;//未达到最大数量(3)时在列表末尾追加一个空项作为添加按钮，提交时要排除

	private final int select_local_requestcode = 1;// 从本地选择图片请求标识
	private final int select_local_requestcode_kitkat = 2;//从图库获取图片
	private final int select_camera_requestcode = 3;// 从相机拍摄标识
	private final int crop_requestcode = 5;

	private SubmitPhotoGridAdapter photoAdapter;
	
	private int nextpage=0; //末尾空项（添加按钮）的位置，提交或编辑前移除
	private int deleteposition=0; //删除图片的情况下起作用，表示点击图片的位置
	
	/**
	 * isadd 0 opens the picker popup. isadd 1 stores the tapped position in deleteposition before
	 * deleteImg opens its dialog, because the dialog's callback reads that field later.
	 */
	private SubmitPhotoGridAdapter.PictureCallBack callback= new SubmitPhotoGridAdapter.PictureCallBack() {
		
		@Override
		public void pictureClick(int position,final int isadd) {
			switch (isadd) {
			case 0:
				showModPhotosView();
				break;
			case 1:
				deleteposition=position;
				deleteImg();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected String screenName() {
		return "发布晒单";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_photo_submit;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		hideBottomLayout();
		mContext = this;
		titleText = (TextView) findViewById(R.id.title_text);
		iv_photo=(ImageView) findViewById(R.id.iv_photo);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
		right_text = (TextView) findViewById(R.id.right_text);
		submit_photo=(Button) findViewById(R.id.submit_photo);
		right_text.setText("取消");
		right_text.setVisibility(View.VISIBLE);
		et_content_describe=(EditText) findViewById(R.id.et_content_describe);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo_view);
		photoAdapter = new SubmitPhotoGridAdapter(mContext, callback);
		leftBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		submit_photo.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		width = TommyTools.getcropWidth(mContext);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		hideBottomLayout();
		
		// The list is re-read on every resume, so the grid reflects whatever Utils.getBitmapList
		// returns after coming back from the picker or the editor.
		bitmapList=Utils.getBitmapList();
		if(bitmapList.size()!=0){
			// A real last entry means no placeholder yet. For example, two photos give size 2,
			// which is below 3, so a "" entry is appended at index 2 and nextpage becomes 2. Three
			// photos leave the list unchanged with isfull true. In both cases the last photo is
			// previewed in iv_photo.
			String last_map=bitmapList.get(bitmapList.size()-1).get("img").toString();
			if(last_map!=null && !last_map.equals("")){
				cur_bitmap=(Bitmap) bitmapList.get(bitmapList.size()-1).get("img");
				iv_photo.setImageBitmap(cur_bitmap);
				if(bitmapList.size()>=3){	
					isfull=true;
				}else{
					isfull=false;
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("img", "");
					bitmapList.add(map);
					nextpage=bitmapList.size()-1;
				}
			}else{
				// Here the last entry is already the placeholder, so the preview shows the entry
				// before it and nextpage points at the placeholder.
				cur_bitmap=(Bitmap) bitmapList.get(bitmapList.size()-2).get("img");
				iv_photo.setImageBitmap(cur_bitmap);
				isfull=false;
				nextpage=bitmapList.size()-1;
			}
			
			photoAdapter.setBitmapList(bitmapList);
			gv_photo.setAdapter(photoAdapter);
		}else if(phoneWindow==null){
			// 从晒单列表进来时还没有图片：先选一张
			gv_photo.post(new Runnable() {
				@Override
				public void run() {
					showModPhotosView();
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			back();
			break;
		case R.id.select_photo_local_bt:
			Intent intent;
			// On KitKat and later, the gallery result is a Uri that is cropped in a second step.
			// Earlier versions use an intent whose result is read like a crop result.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				intent = CropImage.getImageClipIntent_KITKAT();
				startActivityForResult(intent, select_local_requestcode_kitkat);
			} else {
				intent = CropImage.getSquareImageClipIntent();
				startActivityForResult(intent, select_local_requestcode);
			}
			phoneWindow.dismiss();
			break;
		case R.id.select_photo_camera_bt:
			startCamera(select_camera_requestcode);
			phoneWindow.dismiss();
			break;
		case R.id.submit_photo:
			// nextpage 0 means no placeholder index has been recorded. The removal is required
			// because submitPhoto casts every "img" value to Bitmap, and the placeholder holds a
			// String.
			if(!isfull && nextpage!=0){
				bitmapList.remove(nextpage);
				// 占位项已去掉：发布失败后再提交时不再去掉一项，表格也不再显示它
				isfull=true;
				photoAdapter.notifyDataSetChanged();
			}
			submitPhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * Each bitmap is PNG-encoded and then Base64-encoded; Base64.DEFAULT inserts newlines within
	 * each string. The strings are joined with commas, which never appear in Base64 output, so the
	 * commas separate the images unambiguously. An empty list yields an empty imgs value.
	 */
	private void submitPhoto() {
		imglist="";
		for(int i=0;i<bitmapList.size();i++ ){
			Bitmap bitmap=(Bitmap) bitmapList.get(i).get("img");
			if(bitmap!=null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
				byte[] b = baos.toByteArray();  
				String uploadBuffer = new String(Base64.encode(b, Base64.DEFAULT));  
				if(imglist.equals("")){
					imglist=uploadBuffer;
				}else{
					imglist +=","+uploadBuffer;
				}
			}
		}
		upLoadUserPic();		
	}
	private void upLoadUserPic() {
		// time is the value from TimeUitl.getStringToDate with its last three digits dropped, e.g.
		// 123456789 becomes "123456". If that call throws, time stays "". If only the substring
		// throws because there are fewer than three digits, time keeps the untruncated value.
		String time = "";
		try {
			time = Long.toString(TimeUitl.getStringToDate());
			time = time.substring(0, time.length() - 3);
		} catch (Exception e) {
		}
		userId = LoginState.getUserId(this);
		// sign is the MD5 of a fixed prefix followed by userId and the same time string that is
		// sent as timestamp, so all three must match what is put into params.
		String param = "YOUR_SIGN_SALT"+userId+time;
		String sign = Utils.md5(param);
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("imgs", imglist);
		params.put("userId", userId);
		params.put("timestamp", time);
		params.put("sign", sign);
		params.put("content", et_content_describe.getText().toString());
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.display_upload_url), params,
				new BasicInfoBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						// Result "0" clears both lists and closes the screen. Any other result
						// only shows the server's message and leaves the user here to retry.
						BasicInfoBean baseBean = (BasicInfoBean) obj;
						if (baseBean != null) {
							showSimpleAlertDialog(baseBean.getMessage());
							if ("0".equals(baseBean.getResult())) {
								bitmapList.clear();
								Utils.clearBitmapList();
								mContext.finish();
							}
						}

					}
				}, true);
		requestNetData(netHelper);

	}
	
	private void showModPhotosView() {
		// The popup is built once and reused. Its buttons route to onClick, which starts the
		// chosen intent and then dismisses the popup. The isShowing check avoids showing the same
		// window twice.
		if (phoneWindow == null) {
			View view = this.getLayoutInflater().inflate(R.layout.select_photo, null);
			phoneWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			phoneWindow.setContentView(view);
			phoneWindow.setAnimationStyle(R.style.popupAnimation);
			select_photo_camera_bt = (Button) view.findViewById(R.id.select_photo_camera_bt);
			select_photo_local_bt = (Button) view.findViewById(R.id.select_photo_local_bt);
			View select_v = view.findViewById(R.id.select_v);
			select_photo_local_bt.setOnClickListener(this);
			select_photo_camera_bt.setOnClickListener(this);
			select_v.setOnClickListener(this);
			phoneWindow.showAtLocation(gv_photo, Gravity.NO_GRAVITY, 0, 0);
		} else if (!phoneWindow.isShowing()) {
			phoneWindow.showAtLocation(gv_photo, Gravity.NO_GRAVITY, 0, 0);
		} 
	}
	
	/**
	 * position is used as the request code. The target file is kept in image so the camera result
	 * can be cropped from it: with EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE writes the photo to that
	 * file rather than returning it in the result.
	 */
	private void startCamera(int position) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory() + "/MyPhoto");
		if (!file.exists()) {
			file.mkdirs();
		}
		// The name is the current milliseconds followed by "myphoto.png", e.g. "1234myphoto.png".
		photoName = System.currentTimeMillis() + "myphoto.png";
		image = new File(file, photoName);
		imagepath = image.getAbsolutePath();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		startActivityForResult(intent, position);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedImage;
			// KitKat gallery results and camera results go through doCropPhoto. Crop results and
			// pre-KitKat picker results carry the bitmap in the "data" extra and go to
			// ProductPhotoEditActivity with flog 1.
			switch (requestCode) {
			case select_local_requestcode:
			case crop_requestcode:
			
				// The placeholder is removed before leaving for the editor. onResume adds it back
				// if fewer than three photos are listed when the screen returns.
				if(nextpage!=0){
					bitmapList.remove(nextpage);
				}
				Intent intent=new Intent(this,ProductPhotoEditActivity.class);
				intent.putExtra("flog", 1);//编辑图片
				intent.putExtra("picture", (Parcelable)data.getParcelableExtra("data"));
				startActivity(intent);
				break;
			case select_local_requestcode_kitkat:
				// PicHelper turns the returned Uri into a file path, which is rewrapped as a file
				// Uri for the crop intent.
				Uri selectedImage2 = data.getData();
				String imagePath = PicHelper.getPath(this, selectedImage2);
				Uri newUri = Uri.parse("file:///" + imagePath);
				doCropPhoto(newUri);
				break;

			case 11:
				// This path goes to the editor through setPicToView2 without cropping.
				selectedImage = data.getData();
				imagepath = PicHelper.getPath(this, selectedImage);
				setPicToView2();
				break;
			case select_camera_requestcode:
				// Crops the file named in startCamera, which the camera wrote to.
				doCropPhoto(Uri.fromFile(image));
				break;

			default:
				break;
			}

		}
	}
	
	private void setPicToView2() {
		Intent intent = new Intent(this, ProductPhotoEditActivity.class);
		intent.putExtra("picture", imagepath);
		startActivity(intent);
	}
	
	/**
	 * Failures in building or starting the crop intent are only logged, so the user stays on this
	 * screen with nothing added.
	 */
	protected void doCropPhoto(Uri imageUri) {
		try {
			Intent intent = CropImage.getCropImageIntent(imageUri);
			startActivityForResult(intent, crop_requestcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(phoneWindow!= null && phoneWindow.isShowing()){
				phoneWindow.dismiss();
				handled = true;
			}else{
				back();
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Confirming clears both the local list and the stored list before finishing, so the next
	 * visit starts with no photos. Declining only closes the dialog.
	 */
	public void back(){
		Utils.showDialogNoClick(mContext, "您尚未发布，确定要取消？", "是的", "取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
				bitmapList.clear();
				Utils.clearBitmapList();
				mContext.finish();
			}
		}, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
			}
		});
	}
	
	public void deleteImg(){
		Utils.showDialogNoClick(mContext, "你要删除编辑的晒图吗？", "是的", "取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
				// deleteposition was set by the adapter callback before this dialog opened.
				bitmapList.remove(deleteposition);
				// Example: deleting index 0 from [A, B, placeholder] leaves [B, placeholder], so
				// the preview shows B and nextpage is 1. Deleting B then leaves only the
				// placeholder (size 1), which clears everything and finishes. From a full [A, B,
				// C], removing C gives [A, B], and a placeholder is appended with nextpage 2.
				if(bitmapList.size()==1){
					bitmapList.clear();
					Utils.clearBitmapList();
					mContext.finish();
				}else{
					if(isfull){
						isfull=false;
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("img", "");
						bitmapList.add(map);	
					}
					cur_bitmap=(Bitmap) bitmapList.get(bitmapList.size()-2).get("img");
					iv_photo.setImageBitmap(cur_bitmap);
					nextpage=bitmapList.size()-1;
					
					photoAdapter.setBitmapList(bitmapList);
					photoAdapter.notifyDataSetChanged();

				}
			}
		}, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
			}
		});
	}
}
