/*
 * Counts down to a deadline on a four-field day, hour, minute and second display. setTime fixes an
 * absolute end moment on the elapsedRealtime clock, renders once and schedules the tick runnable.
 * Each tick recomputes the remainder from that end moment, so late ticks never build up drift.
 * When the remainder reaches zero, the display shows all zeros, the callback fires once with
 * TYPE_END and no further tick is posted. Detaching from the window cancels any pending tick.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.android.R;

/**
 * 限时抢购倒计时：按天、时、分、秒显示剩余时间，每秒刷新一次，
 * 倒计时走完时通过 EndSpikeCallBack 通知（type 2 表示抢购已结束）。
 */
public class LayoutPanicBuyingView extends LinearLayout {

	/** 倒计时结束：抢购已结束 */
	public static final int TYPE_END = 2;

	/**
	 * 倒计时结束的回调
	 */
	public interface EndSpikeCallBack {
		void EndSpike(int type);
	}

	private TextView tvDay, tvHour, tvMinute, tvSecond;
	private EndSpikeCallBack callBack;
	/** 倒计时结束的时刻（SystemClock.elapsedRealtime） */
	private long endTime;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Recomputed from the clock on every tick rather than decremented, so a delayed tick
			// still shows the true remainder.
			long left = endTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				show(0);
				if (callBack != null) {
					callBack.EndSpike(TYPE_END);
				}
			} else {
				show(left);
				// 对齐到下一个整秒
				postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
			}
		}
	};

	public LayoutPanicBuyingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_panic_buying_product, this, true);
		tvDay = (TextView) findViewById(R.id.lpbp_tv_qinggou_day);
		tvHour = (TextView) findViewById(R.id.lpbp_tv_qinggou_shi);
		tvMinute = (TextView) findViewById(R.id.lpbp_tv_qinggou_fen);
		tvSecond = (TextView) findViewById(R.id.lpbp_tv_qinggou_miao);
	}

	public void setCallBack(EndSpikeCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 开始倒计时
	 * 
	 * @param time 剩余时间（毫秒），0 或负数表示已结束，只显示零
	 */
	public void setTime(long time) {
		// Cancels any countdown already running, so calling setTime again restarts it instead of
		// leaving two tick chains alive.
		removeCallbacks(tick);
		if (time <= 0) {
			show(0);
			return;
		}
		endTime = SystemClock.elapsedRealtime() + time;
		show(time);
		// Example: 3500 ms shows 4 s (rounded up) and waits 500 ms, when 3000 ms remain and 3 s is
		// due; an exact 3000 waits a full second.
		postDelayed(tick, time % 1000 == 0 ? 1000 : time % 1000);
	}

	/**
	 * 把毫秒数拆成天、时、分、秒显示，不足两位补零
	 */
	private void show(long millis) {
		// 不足一秒的部分向上取整，倒计时在最后一秒内仍显示 1 秒
		long seconds = (millis + 999) / 1000;
		// Example: 90061 s gives 01 day, 01 h, 01 min, 01 s; %02d only pads, so 100 or more days
		// print three digits.
		tvDay.setText(String.format("%02d", seconds / 86400));
		tvHour.setText(String.format("%02d", seconds % 86400 / 3600));
		tvMinute.setText(String.format("%02d", seconds % 3600 / 60));
		tvSecond.setText(String.format("%02d", seconds % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
