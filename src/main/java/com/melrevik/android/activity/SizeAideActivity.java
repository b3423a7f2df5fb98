/*
 * Collects a shopper's sex, body type and body measurements, checks that the required ones are
 * filled, and posts them to the size-match URL. Two popup lists set the sex and body-type fields,
 * and a checkbox sets the save flag. Pressing lookBtn copies the text inputs into fields and calls
 * sumbitCheck, which calls requestData only when all required values are present. A success
 * response whose result is "0" opens RecommendSizeActivity with the response bean and closes this
 * screen; any other result shows the server's message.
 */
package com.melrevik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.bean.SizeMatchBean;
import com.melrevik.android.common.LoginState;
import com.melrevik.android.nethelper.CommonNetHelper;
import com.melrevik.android.tools.TommyTools;
import com.melrevik.android.tools.Utils;

import java.util.HashMap;

/**
 * 尺码助手
 */
public class SizeAideActivity extends TommyBaseActivity implements
		View.OnClickListener {
	private TextView sex_text, figureBtn, clearBtn, lookBtn, titleText;
	private ImageView checkbox;
	private EditText weight_input, height_input, xw_input, yw_input, tw_input,
			dw_input, jk_input;
	private LinearLayout checkbox_lay;
	private RelativeLayout leftBtn;
	/**
	 * Value sent to the server as "sex"; it stays "male" unless the user picks from the sex popup.
	 */
	private String sex = "male";
	/**
	 * Display labels, index-aligned with sexStr1: picking row 1 ("女") sets sex to sexStr1[1],
	 * "female".
	 */
	private String[] sexStr = { "男", "女" };
	private String[] sexStr1 = { "male", "female" };
	/**
	 * Each entry is shown in the popup and also sent verbatim as bodyType, so editing a label
	 * changes the value sent to the server.
	 */
	private String[] figureStr = { "钻石型 （腰部、臀部丰满）", "矩型-H型 （轮廓瘦直或曲线不明显）",
			"正三角型身材 (肩窄，腰部以下变宽）", "倒三角型 （肩宽，腰臀窄，腿细）",
			"沙漏型 —X型（腰部纤细）" };
	/**
	 * Null until a body type is picked, which makes sumbitCheck refuse to send the request.
	 */
	private String bodyType;
	/**
	 * Snapshot of the text inputs, taken only when lookBtn is pressed; the optional ones may be
	 * empty strings.
	 */
	private String weight, height, xw, yw, tw, dw, jk;
	private PopupWindow popupWindow, popupWindow_figure;
	/**
	 * Sent as "save": 1 means save, 0 means don't. The checkbox toggles it; for logged-out users
	 * the checkbox row is hidden and the value stays 1.
	 */
	private int isSave = 1;

	@Override
	protected String screenName() {
		return "尺码助手";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_sizeaide;
	}

	@Override
	protected void initPageView() {
		super.initPageView();
		sex_text = (TextView) findViewById(R.id.sex_text);
		figureBtn = (TextView) findViewById(R.id.figureBtn);
		weight_input = (EditText) findViewById(R.id.weight_input);
		height_input = (EditText) findViewById(R.id.height_input);
		xw_input = (EditText) findViewById(R.id.chest_input);
		yw_input = (EditText) findViewById(R.id.waistline_input);
		tw_input = (EditText) findViewById(R.id.hipline_input);
		dw_input = (EditText) findViewById(R.id.thigh_input);
		jk_input = (EditText) findViewById(R.id.shoulder_input);

		checkbox = (ImageView) findViewById(R.id.checkbox);
		clearBtn = (TextView) findViewById(R.id.clearBtn);
		lookBtn = (TextView) findViewById(R.id.lookBtn);
		checkbox_lay = (LinearLayout) findViewById(R.id.checkbox_lay);
		leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.title_text);

		// The callback maps the chosen row index into sexStr1, so the label shown and the value
		// sent come from the same index.
		popupWindow = Utils.setPopupWindow(this, sexStr, sex_text, true, true,
				new Utils.DoPopupWindow() {

					@Override
					public void getPop(int i) {
						sex = sexStr1[i];
					}
				});
		// Unlike the sex popup, this stores the display string itself as bodyType.
		popupWindow_figure = Utils.setPopupWindow(this, figureStr, figureBtn,
				new Utils.DoPopupWindow() {

					@Override
					public void getPop(int i) {
						bodyType = figureStr[i];
					}
				});
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		clearBtn.setOnClickListener(this);
		lookBtn.setOnClickListener(this);
		sex_text.setOnClickListener(this);
		figureBtn.setOnClickListener(this);
		checkbox.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		// onClick switches each anchor to the "selected" background before showing its popup, and
		// these listeners restore the arrow background however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				sex_text.setBackgroundResource(R.drawable.btn_arrow_selector);
			}
		});
		popupWindow_figure.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				figureBtn.setBackgroundResource(R.drawable.btn_arrow_selector);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		titleText.setText(screenName());
		// Without a login there is no account to save to, so the save option is hidden.
		if (!LoginState.isLogin(this)) {
			checkbox_lay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checkbox:
			// Flips between 1 and 0 and swaps the tick drawable to match.
			if (isSave == 1) {
				isSave = 0;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_normal);
			} else {
				isSave = 1;
				checkbox.setBackgroundResource(R.drawable.common_btn_gouxuan_selected);
			}
			break;
		case R.id.sex_text:
			sex_text.setBackgroundResource(R.drawable.common_btn_dingbuxialacaidanb_selected);
			popupWindow.showAsDropDown(sex_text, 0, 0);
			break;
		case R.id.figureBtn:
			figureBtn.setBackgroundResource(R.drawable.common_btn_dingbuxialacaidanb_selected);
			popupWindow_figure.showAsDropDown(figureBtn, 0, 0);
			break;
		case R.id.clearBtn:// 清除
			// Clears only the text inputs; sex, bodyType and isSave keep their current values.
			weight_input.setText("");
			height_input.setText("");
			xw_input.setText("");
			yw_input.setText("");
			tw_input.setText("");
			dw_input.setText("");
			jk_input.setText("");
			break;
		case R.id.lookBtn: // 查看推荐尺码
			// Copying here means requestData sends the values as they were at the moment of the
			// click.
			weight = weight_input.getText().toString();
			height = height_input.getText().toString();
			xw = xw_input.getText().toString();
			yw = yw_input.getText().toString();
			tw = tw_input.getText().toString();
			dw = dw_input.getText().toString();
			jk = jk_input.getText().toString();
			sumbitCheck();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the fields the lookBtn branch just copied; TommyTools.hasText decides what counts as
	 * filled.
	 */
	public void sumbitCheck() {
		// Checks are ordered body type, weight, height, and only the first missing one is
		// reported.
		// Chest, waist, hip, thigh and shoulder are optional.
		if (!TommyTools.hasText(bodyType)) {// 身材体型
			showSimpleAlertDialog("请选择身材体型!");
		} else if (!TommyTools.hasText(weight)) {// 体重
			showSimpleAlertDialog("请输入体重!");
		} else if (!TommyTools.hasText(height)) {// 身高
			showSimpleAlertDialog("请输入身高!");
		} else {
			requestData();
		}

	}

	/**
	 * A null response is ignored with no message. Passing the bean as an extra requires
	 * SizeMatchBean to be Serializable or Parcelable, and finish() drops this screen so Back skips
	 * it.
	 */
	public void responseData(SizeMatchBean sizeMatchBean) {
		if (sizeMatchBean != null) {
			if ("0".equals(sizeMatchBean.getResult())) {
				Intent intent = new Intent(SizeAideActivity.this,
						RecommendSizeActivity.class);
				intent.putExtra("sizeMatchBean", sizeMatchBean);
				intent.putExtra("pageType", 0);
				startActivity(intent);
				finish();
			} else {
				showSimpleAlertDialog(sizeMatchBean.getMessage());
			}
		}
	}

	/**
	 * 请求网络数据
	 */
	public void requestData() {
		// Optional measurements are sent even when empty, and isSave is sent as the string "1" or
		// "0".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", LoginState.getUserId(this));// 用户ID
		params.put("bodyType", bodyType);// 身材体型
		params.put("sex", sex);// 性别
		params.put("height", height);// 身高
		params.put("weight", weight);// 体重
		params.put("xw", xw);// 胸围
		params.put("yw", yw);// 腰围
		params.put("tw", tw);// 臀围
		params.put("dw", dw);// 大腿围
		params.put("jk", jk);// 肩宽
		params.put("save", isSave + "");// 1保存0不保存
		// The empty SizeMatchBean tells the helper which type to parse into, which is why the
		// success callback can cast resp to SizeMatchBean.
		CommonNetHelper netHelper = new CommonNetHelper(this,
				getString(R.string.sizeMatch_url), params, new SizeMatchBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object resp) {
						responseData((SizeMatchBean) resp);
					}
				}, true);
		requestNetData(netHelper);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideBottomLayout();
	}

}
