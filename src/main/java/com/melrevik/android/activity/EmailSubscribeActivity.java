/*
 * Collects an email address, checks that it is not empty and is well formed, then sends a
 * subscription request through EmailSubscribeHelper. A valid address is copied into the public
 * email field just before the request is made. emailSubmit shows the success dialog, and the back
 * button hides the keyboard and closes the screen.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.android.R;
import com.melrevik.android.nethelper.EmailSubscribeHelper;
import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.Utils;

/**
 * 邮件订阅界面
 * 
 */
public class EmailSubscribeActivity extends TommyBaseActivity implements OnClickListener {

    private EditText email_input;
    private Button submit_btn;
    private RelativeLayout leftBtn;
    private TextView titleText;
    /**
     * Holds the latest address that passed both checks; it stays empty until a submit gets through
     * validation.
     */
    public String email = "";

    @Override
    protected String screenName() {
        return "邮件订阅";
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_emailsubscribe;
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        email_input = (EditText) findViewById(R.id.email_input);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(screenName());
    }

    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        submit_btn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit_btn:
            // The trimmed text is checked first for being empty and then for format; either
            // failure shows a dialog and returns without a request.
            String str_email = email_input.getText().toString().trim();
            if (str_email == null || "".equals(str_email)) {
                Utils.showDialog(this, "邮箱不能为空");
                return;
            }
            if (!(Utils.isTrueEmail(str_email))) {
                Utils.showDialog(this, "邮箱格式不正确");
                return;
            }
            // Set before the helper is built, so email already holds this address when the request
            // is made.
            email = str_email;
            requestNetData(new EmailSubscribeHelper(NetHeaderHelper.getInstance(), this));
            break;
        case R.id.left_btn:
            // The keyboard is hidden from the input field before the screen closes.
            Utils.hideSoftKeyboard(this, email_input);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the success message through Utils.showDialogFinish.
     */
    public void emailSubmit() {
        Utils.showDialogFinish(this, "订阅成功!");
    }
}
