/*
 * Lets a signed-in user view and edit their profile: phone, email, nickname, sex, birthday and
 * avatar picture. On start it fills the form from the values cached in LoginState, builds the sex
 * drop-down and asks the server for the current avatar URL. Submitting validates the form, copies
 * the values into public fields and sends them through BasicInfoHelper; modifySuccess later writes
 * those same fields back to LoginState. A new avatar comes from the camera or the gallery, goes
 * through the system crop screen, is encoded as Base64 PNG and uploaded with a salted MD5
 * signature. Birthday is picked on a three-wheel date dialog that rejects dates after today.
 */
package com.melrevik.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.adapter.NumericWheelAdapter;
import com.melrevik.android.bean.UserPhotoUpdataBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.BasicInfoHelper;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.TimeUitl;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;
import com.melrevik.android.tools.Utils.DoPopupWindow;
import com.melrevik.android.view.CircleImageView;
import com.melrevik.android.view.DateDialog;
import com.melrevik.android.view.OnWheelChangedListener;
import com.melrevik.android.view.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for every view it wires up, including the buttons inside the photo popup, in one
 * onClick switch.
 */
public class BasicInfoActivity extends TommyBaseActivity implements OnClickListener {

	@Override
	protected String screenName() {
		// Also used as the visible page title by process.
		return "个人资料管理";
	}

	private EditText phone_edit, email_edit, nickname_edit;

	private CircleImageView iv_photo;

	private Bitmap bitmap;
	private TextView sex_text, birthday_text, titleText;
	/**
	 * Sex chooser drop-down, built once in initPop and shown under sex_text.
	 */
	private PopupWindow popupWindow;
	private Button submit_basic, select_photo_camera_bt, select_photo_local_bt;
	private RelativeLayout leftBtn;
	private LinearLayout birthday_btn;
	/**
	 * Held so the anonymous callbacks below can pass the activity to LoginState without qualifying
	 * this.
	 */
	private BasicInfoActivity mContext;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_basicinfo;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		mContext = this;
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		sex_text = (TextView) findViewById(R.id.sex_text);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		submit_basic = (Button) findViewById(R.id.submit_basic);
		nickname_edit = (EditText) findViewById(R.id.nickname_edit);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);

		birthday_btn = (LinearLayout) findViewById(R.id.birthday_btn);

		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		sex_text.setOnClickListener(this);
		submit_basic.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		birthday_btn.setOnClickListener(this);
		iv_photo.setOnClickListener(this);

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// initData must run before initPop so sex_text already holds its text when the popup is
		// attached; the avatar request is sent last and fills iv_photo asynchronously.
		titleText.setText(screenName());
		initData();
		initPop();
		TakeUserPic();
	}

	@Override
	public void onClick(View v) {
		String str_userid;
		String str_phone;
		String str_email;
		String str_sex;
		String str_birthday;
		String str_nickname;
		switch (v.getId()) {
		case R.id.iv_photo:
			showModPhotosView();
			break;
		case R.id.sex_text:
			Utils.hideSoftKeyboard(this, sex_text);
			// The selected background is put back to the normal one by the dismiss listener set in
			// initPop.
			sex_text.setBackgroundResource(R.drawable.common_btn_dingbuxialacaidanb_selected);
			popupWindow.showAsDropDown(sex_text);
			break;
		case R.id.birthday_btn:
			showDateTimePicker();
			break;
		// 修改
		case R.id.submit_basic:
			// The checks run in order and only the first failing one shows a dialog, so a user
			// with an empty phone and an empty email sees only the phone message.
			str_userid = LoginState.getUserId(BasicInfoActivity.this);
			str_phone = phone_edit.getText().toString().trim();
			str_email = email_edit.getText().toString().trim();
			str_sex = sex_text.getText().toString();
			str_birthday = birthday_text.getText().toString();
			str_nickname = nickname_edit.getText().toString().trim();

			if (str_userid != null && !"".equals(str_userid)) {

				if (!TommyTools.hasText(str_phone)) {
					Utils.showDialog(this, "手机号不能为空");
				} else if (!Utils.isTruePhone(str_phone)) {
					Utils.showDialog(this, "手机号格式不正确");
				} else if (str_email == null || "".equals(str_email)) {
					Utils.showDialog(this, "邮箱不能为空");
				} else if (!Utils.isTrueEmail(str_email)) {
					Utils.showDialog(this, "邮箱格式不正确");
				} else if (str_nickname == null || "".equals(str_nickname)) {
					Utils.showDialog(this, "昵称不能为空");
				} else {
					//修改的数据缓存
					lastname = str_nickname;
					userId = str_userid;
					email = str_email;
					sex = str_sex;
					birthday = str_birthday;
					telephone = str_phone;
					
					BasicInfoHelper basicInfoHelper = new BasicInfoHelper(NetHeaderHelper.getInstance(), this);
					requestNetData(basicInfoHelper);
				}
			} else {
				Utils.showDialog(this, "用户id为空");
			}
			break;
		case R.id.select_photo_camera_bt:
			startCamera(select_camera_requestcode);
			// The popup is dismissed after the camera intent is started, so the popup does not
			// stay over the page when the user returns.
			phoneWindow.dismiss();
			break;

		case R.id.select_photo_local_bt:
			// Gallery results come back with request code 11, which onActivityResult forwards to
			// the crop step.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 11);
			phoneWindow.dismiss();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Pending profile values, set on submit and persisted by modifySuccess; userId is also
	 * overwritten by each signed request.
	 */
	public String userId = "";
	public String email = "";
	public String sex = "";
	public String birthday = "";
	public String lastname = "";
	public String telephone = "";
	private PopupWindow phoneWindow;

	/**
	 * The popup is inflated and wired only on first use; later calls just show it again if hidden.
	 * A click on select_v reaches onClick but matches no case, so it does nothing.
	 */
	private void showModPhotosView() {
		if (phoneWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.select_photo, null);
			// Full-screen popup anchored at 0,0, so it covers the whole window regardless of where
			// iv_photo sits.
			phoneWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			phoneWindow.setContentView(view);
			phoneWindow.setAnimationStyle(R.style.popupAnimation);
			this.select_photo_camera_bt = (Button) view.findViewById(R.id.select_photo_camera_bt);
			this.select_photo_local_bt = (Button) view.findViewById(R.id.select_photo_local_bt);
			View select_v = view.findViewById(R.id.select_v);
			this.select_photo_local_bt.setOnClickListener(this);
			this.select_photo_camera_bt.setOnClickListener(this);
			select_v.setOnClickListener(this);
			phoneWindow.showAtLocation(iv_photo, Gravity.NO_GRAVITY, 0, 0);
		} else {
			if (!phoneWindow.isShowing())
				phoneWindow.showAtLocation(iv_photo, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back first closes the photo popup and consumes the event; only when the popup is not
		// showing does it fall through to the normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (phoneWindow != null && phoneWindow.isShowing()) {
				phoneWindow.dismiss();
				return true;
			}
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private final int select_local_requestcode = 1;
	private final int select_local_requestcode_kitkat = 2;
	private final int select_camera_requestcode = 3;

	/**
	 * 拍照
	 */
	private void startCamera(int position) {
		// The photo is written to a new timestamped JPEG under MyPhoto on external storage; the
		// File is kept in image because the result intent is not read for this request code.
		Intent intent = new Intent();
		// 指定开启系统相机的Action
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		/* 创建文件夹 */
		// 创建文件夹目录
		File file = new File(Environment.getExternalStorageDirectory() + "/MyPhoto");
		// 判断文件夹是否存在
		if (!file.exists()) {// 如果不存在
			file.mkdirs(); // 创建（makedir），（有s可以创建多个不存在的文件夹）
		}
		// currentTimeMillis as a prefix gives each shot its own file name, so earlier photos are
		// not overwritten.
		image = new File(file, System.currentTimeMillis() + "myphoto.jpg");
		// 输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		startActivityForResult(intent, position);
	}

	private File image;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Flow: camera (3) or gallery (11) both go to the crop screen with code 13, and the crop
		// result is then uploaded. Cancelled results are ignored at every step.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case select_camera_requestcode:
				startPhotoZoom(Uri.fromFile(image), 13);
				break;
			case 11:
				startPhotoZoom(data.getData(), 13);
				break;
			case 13:
				setPicToView(data, 3);
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri, int arg) {
		// Asks the system crop activity for a 300x300 square; return-data true makes it send the
		// cropped Bitmap back in the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, arg);
	}

	private void setPicToView(Intent picdata, int arg) {
		try {
			// Any exception here, such as a missing "data" extra or a null bitmap, ends the method
			// with no upload and no message.
			Bitmap bitmap = picdata.getParcelableExtra("data");
			iv_photo.setImageBitmap(bitmap);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] buffer = baos.toByteArray();
			// Base64.DEFAULT breaks the output into lines, so the uploaded text contains newline
			// characters.
			String filetext = new String(Base64.encode(buffer, Base64.DEFAULT));
			System.out.println("filetext" + filetext);
			String fileType = "png";
			upLoadUserPic(filetext, fileType);
		} catch (Exception e) {

		}
	}

	private void upLoadUserPic(String fileText, String fileType) {
		// The timestamp is the value from TimeUitl with its last three digits dropped, e.g.
		// 12345678 becomes "12345". If that call throws, time stays empty; if the string is
		// shorter than three characters, the untrimmed value is kept.
		String time = "";
		try {
			time = Long.toString(TimeUitl.getStringToDate());
			time = time.substring(0, time.length() - 3);
		} catch (Exception e) {
		}
		userId = LoginState.getUserId(this);
		// The same userId and time that go into the hash are put into the params, so the sign
		// matches the values actually sent.
		String tommy_param = "SIGN_SALT_PLACEHOLDER" + userId + time;
		String sign = Utils.md5(tommy_param);// 请求校验，md5加密规则：盐值+userId+timestamp
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("img", fileText);
		params.put("userId", userId);
		params.put("timestamp", time);
		params.put("sign", sign);

		CommonNetHelper netHelper = new CommonNetHelper(BasicInfoActivity.this, getString(R.string.face_upload_url), params, new UserPhotoUpdataBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				UserPhotoUpdataBean baseBean = (UserPhotoUpdataBean) obj;
				if (baseBean != null) {
					showSimpleAlertDialog(baseBean.getMessage());
					// The server message is shown whatever the result; only result "0" stores the
					// new image URL and redraws iv_photo from it.
					if ("0".equals(baseBean.getResult())) {
						// 501 is the same result code modifySuccess sets, so the caller sees a
						// change after either a new avatar or a profile save.
						setResult(501);
						LoginState.setUserPic(mContext,baseBean.getImg_url());
						TommyApplication.getInstance().setImgUrl(iv_photo, baseBean.getImg_url(), 2);
					}
				}
			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * Same signing as upLoadUserPic but without the image; it only reads the current avatar URL
	 * and stays silent on failure.
	 */
	private void TakeUserPic() {
		String time = "";
		try {
			time = Long.toString(TimeUitl.getStringToDate());
			time = time.substring(0, time.length() - 3);
		} catch (Exception e) {
		}
		userId = LoginState.getUserId(this);
		String tommy_param = "SIGN_SALT_PLACEHOLDER" + userId + time;
		String sign = Utils.md5(tommy_param);// 请求校验，md5加密规则：盐值+userId+timestamp
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("timestamp", time);
		params.put("sign", sign);

		CommonNetHelper netHelper = new CommonNetHelper(BasicInfoActivity.this, getString(R.string.face_index_url), params, new UserPhotoUpdataBean(), new CommonNetHelper.SuccessListener() {

			@Override
			public void success(Object obj) {
				UserPhotoUpdataBean baseBean = (UserPhotoUpdataBean) obj;
				if (baseBean != null) {
					if ("0".equals(baseBean.getResult())) {
						LoginState.setUserPic(mContext,baseBean.getImg_url());
						TommyApplication.getInstance().setImgUrl(iv_photo, baseBean.getImg_url(), 2);
					}
				}
			}
		}, true);
		requestNetData(netHelper);
	}

	/**
	 * Depth-first: children are deleted before their directory, since File.delete does not remove
	 * a non-empty directory. A path that is neither a file nor a directory is left alone.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < childFiles.length; i++) {
					delete(childFiles[i]);
				}
				file.delete();
			}
		}
	}

	public void initData() {
		phone_edit.setText(LoginState.getUserPhone(BasicInfoActivity.this));
		// An email containing either of the two fixed domain suffixes is shown as empty, so the
		// user has to enter a real address before saving.
		if (LoginState.getUserEmail(BasicInfoActivity.this).indexOf("@app.placeholder-one.example") > -1 || LoginState.getUserEmail(BasicInfoActivity.this).indexOf("@placeholder-two.example") > -1) {
			email_edit.setText("");
		} else {
			email_edit.setText(LoginState.getUserEmail(BasicInfoActivity.this));
		}

		// A nickname containing the TOMMY marker is likewise blanked out.
		if (LoginState.getUserLastName(BasicInfoActivity.this).indexOf("TOMMY") > -1) {
			nickname_edit.setText("");
		} else {
			nickname_edit.setText(LoginState.getUserLastName(BasicInfoActivity.this));
		}
		String str_sex = LoginState.getUserSex(BasicInfoActivity.this);
		if (str_sex != null && !"".equals(str_sex)) {
			sex_text.setText(str_sex);
		} else {
			// With no cached sex the first option of the drop-down is shown, so the submitted
			// value is never empty.
			sex_text.setText("先生");
		}
		String str_birthday = LoginState.getUserBirthday(BasicInfoActivity.this);
		// An empty cached birthday leaves the text as the layout defines it; showDateTimePicker
		// then opens on today.
		if (str_birthday != null && !"".equals(str_birthday)) {
			birthday_text.setText(str_birthday);
		}

	}

	public void initPop() {
		String[] str = { "先生", "女士" };
		// The options array order sets the order of the drop-down entries.
		popupWindow = Utils.setPopupWindow(BasicInfoActivity.this, str, sex_text, false, true, new DoPopupWindow() {
			@Override
			public void getPop(int inr) {
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				sex_text.setBackgroundResource(R.drawable.common_btn_dingbuxialacaidanb_normal);
			}
		});

	}

	// 修改成功弹出框
	public void modifySuccess() {
		// The cached profile and the 501 result are written only when the user confirms the
		// success dialog, and the activity closes right after.
		Utils.showDialogNoConfirmClick(BasicInfoActivity.this, "修改成功", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				// 修改后缓存信息
				LoginState.setUserLastName(mContext,lastname);
				LoginState.setUserPhone(mContext,telephone);
				LoginState.setUserEmail(mContext,email);
				LoginState.setUserSex(mContext,sex);
				LoginState.setUserBirthday(mContext,birthday);
				setResult(501);
				finish();
			}
		});
	}

	/**
	 * Set by the confirm button only when the picked date is not after today, and cleared again
	 * after a successful pick.
	 */
	private boolean isTrue = false;

	// 底部弹出框，选择生日方法
	private void showDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// The year wheel runs from START_YEAR up to the current year, so no future year can be
		// scrolled to.
		END_YEAR = year;
		// Month numbers are kept as strings and matched with String.valueOf(month + 1); any month
		// in neither list is month 2.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);

		String str = birthday_text.getText().toString().trim();
		// nums is only used when the text splits into exactly three parts, as with the yyyy-MM-dd
		// form this dialog writes; e.g. "1990-03-07" gives year item 90, month item 2, day item 6.
		String[] nums = null;
		if (str != null && !"".equals(str)) {
			nums = str.split("-");
		}

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(nums != null && nums.length == 3 ? Integer.parseInt(nums[0]) - START_YEAR : year - START_YEAR);// 初始化时显示的数据

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(nums != null && nums.length == 3 ? Integer.parseInt(nums[1]) - 1 : month);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(nums != null && nums.length == 3 ? Integer.parseInt(nums[2]) - 1 : day - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel index is converted back to a year by adding START_YEAR, and the day
				// count is rebuilt for the month now shown.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month items are zero-based, so item 0 is month 1.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 根据屏幕宽度来指定选择器字体的大小
		int textSize = 0;
		// Wider screens get larger wheel text: 1000 px or more gives 40, 640 gives 35, 480 gives
		// 25, and anything narrower gives 15.
		if (mDisplayMetrics.widthPixels >= 1000) {
			textSize = 40;
		} else if (mDisplayMetrics.widthPixels >= 640) {
			textSize = 35;
		} else if (mDisplayMetrics.widthPixels >= 480) {
			textSize = 25;
		} else if (mDisplayMetrics.widthPixels >= 320) {
			textSize = 15;
		} else {
			textSize = 15;
		}

		// TEXT_SIZE is set on each wheel after its adapter, before the dialog is shown.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		dialog = new DateDialog(BasicInfoActivity.this, view, R.style.date_dialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setLeftButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				int year = wv_year.getCurrentItem() + START_YEAR;

				// Padding with "00" and parsing back gives the plain number again, so monthOfYear
				// and dayOfMonth are just item + 1.
				int monthOfYear = Integer.parseInt(decimal.format(wv_month.getCurrentItem() + 1));
				int dayOfMonth = Integer.parseInt(decimal.format(wv_day.getCurrentItem() + 1));
				Calendar c = Calendar.getInstance();
				int hYear = c.get(Calendar.YEAR);
				int hMonth = c.get(Calendar.MONTH) + 1;
				int hDay = c.get(Calendar.DAY_OF_MONTH);

				// Accepts any earlier year; in the current year it compares the month, and within
				// the current month the day. E.g. if today is day 5 of month 6, day 7 of month 6
				// is rejected and day 30 of month 5 is accepted.
				if (year < hYear || year == hYear) {

					// 年月日都判断
					if (year == hYear) {
						if (monthOfYear < hMonth || monthOfYear == hMonth) {
							// 比较月份，看设置建的年月日数值是否大于等于当前日期(如果月份相等，那么要判断当前日期)
							if (monthOfYear == hMonth) {
								if (dayOfMonth < hDay || dayOfMonth == hDay) {
									// 设置的时间小于等于当前日期，才满足给当前选择器赋值,抓掉小于当前日期中的日期
									isTrue = true;
								}
							} else {
								// 设置的时间小于等于当前日期，才满足给当前选择器赋值,抓掉小于当前日期中的月份和日期
								isTrue = true;
							}
						}
					} else {
						// 设置的时间小于等于当前日期，才满足给当前选择器赋值,小于当前日期的年份
						isTrue = true;
					}
				}
				if (isTrue) {
					// Written as year-MM-dd with two-digit month and day, e.g. 1990, 3, 7 gives
					// "1990-03-07", the form the split above reads back.
					String birthdayDate = new StringBuilder().append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(decimal.format((wv_month.getCurrentItem() + 1))).append("-").append(decimal.format((wv_day.getCurrentItem() + 1))).toString();
					birthday_text.setText(birthdayDate);
					isTrue = false;
					dialog.dismiss();
				} else {
					showToast("生日不能大于当前日期");
				}
			}
		});

	}

	private DateDialog dialog;
	/**
	 * END_YEAR is static and is reset to the current year each time the picker opens; START_YEAR
	 * is the offset used for every year-index conversion.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;

}
