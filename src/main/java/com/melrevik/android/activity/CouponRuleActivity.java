/*
 * Shows the coupon usage rules: it sets the title from screenName and finishes when the back
 * button is tapped, while process does nothing.
 */
package com.melrevik.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 优惠券使用规则界面
 * 
 */
public class CouponRuleActivity extends TommyBaseActivity {

    @Override
    protected String screenName() {
        return "优惠券使用规则";
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_couponrule;
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        ((TextView) findViewById(R.id.title_text)).setText(screenName());
    }

    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        // The back button is looked up and wired inline, with no field kept for it.
        findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

}
