/*
 * Plays a GIF from a raw resource by decoding it into a Movie and drawing one frame per draw pass.
 * If Movie can't decode it, a static first-frame bitmap is shown. onMeasure computes a shrink-only
 * scale to fit the given space, and onLayout centres the scaled image. onDraw picks the frame from
 * the uptime clock modulo the duration, then schedules another draw while playing and visible.
 * Pausing freezes currentTime, and resuming moves movieStart back so playback continues from that
 * frame.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.melrevik.android.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 动画的 View（用 android.graphics.Movie 逐帧绘制），如账户页的红点。
 * 布局里可用 gif 指定资源、paused 指定是否暂停；暂停时停在当前帧。
 */
public class GifView extends View {

	/** 没有时长信息的 GIF 按这个时长循环 */
	private static final int DEFAULT_DURATION = 1000;

	/**
	 * Null when decoding failed; the draw and measure code then use still instead.
	 */
	private Movie movie;
	/** Movie 解不出这个 GIF 时（有的系统不支持）显示的第一帧静态图 */
	private Bitmap still;
	/**
	 * -1 means no gif attribute was given in the layout.
	 */
	private int movieResourceId;
	/** 动画开始的时间，暂停后继续时按已播放的时长往回推 */
	private long movieStart;
	/**
	 * Position within the animation in milliseconds. Each draw sets it while playing, and it stays
	 * fixed while paused.
	 */
	private int currentTime;
	private boolean paused = false;

	/**
	 * Set in onMeasure and never above 1, so the image is only ever shrunk.
	 */
	private float scale = 1f;
	private float left, top;

	public GifView(Context context, AttributeSet attrs) {
		// Passing the style attribute lets a theme give default gif and paused values.
		super(context, attrs, R.attr.gifViewStyle);
		// 老系统上 Movie 在硬件加速下画不出来
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView,
				R.attr.gifViewStyle, R.style.Widget_GifView);
		// -1 marks a missing attribute, so the constructor only loads a resource when one was
		// given.
		movieResourceId = a.getResourceId(R.styleable.GifView_gif, -1);
		paused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (movieResourceId != -1) {
			setMovieResource(movieResourceId);
		}
	}

	/**
	 * 从 raw 资源读入 GIF
	 */
	public void setMovieResource(int movieResId) {
		this.movieResourceId = movieResId;
		InputStream in = getResources().openRawResource(movieResourceId);
		try {
			// Movie.decodeStream returns null for data it can't play, which selects the
			// still-image fallback.
			movie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		// The same raw resource is decoded as a bitmap, which gives its first frame.
		still = movie == null ? BitmapFactory.decodeResource(getResources(), movieResourceId) : null;
		// A movieStart of 0 tells onDraw to restart the clock on its next pass.
		movieStart = 0;
		currentTime = 0;
		// The new image may have a different size, so the view is measured again before it is
		// redrawn.
		requestLayout();
		invalidate();
	}

	/**
	 * 暂停或继续播放
	 */
	public void setPaused(boolean paused) {
		// Repeating the same state would move movieStart and skip frames, so it is ignored.
		if (this.paused == paused) {
			return;
		}
		this.paused = paused;
		// For example, paused at currentTime 400 and resumed at uptime 10000 gives movieStart
		// 9600, so the next frame is (now-9600) modulo the duration, about 400.
		if (!paused) {
			// 从暂停时的那一帧接着播
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int movieWidth = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int movieHeight = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		// When nothing was decoded, the view takes only its minimum size.
		if (movieWidth <= 0 || movieHeight <= 0) {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
			return;
		}
		// 给定的空间比图小时等比缩小
		float scaleW = 1f, scaleH = 1f;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
				&& movieWidth > MeasureSpec.getSize(widthMeasureSpec)) {
			// For example, a 200-pixel-wide GIF with at most 100 pixels of width gives scaleW 2.
			// With no height limit, scale is then 0.5 and the view is 100 wide.
			scaleW = (float) movieWidth / MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
				&& movieHeight > MeasureSpec.getSize(heightMeasureSpec)) {
			scaleH = (float) movieHeight / MeasureSpec.getSize(heightMeasureSpec);
		}
		// The larger ratio wins, so both sides fit while the aspect ratio is kept.
		scale = 1f / Math.max(scaleW, scaleH);
		// resolveSize still respects an EXACTLY spec that differs from the scaled size; the
		// offsets set in onLayout then centre the image.
		setMeasuredDimension(resolveSize((int) (movieWidth * scale), widthMeasureSpec),
				resolveSize((int) (movieHeight * scale), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The offsets are in view pixels; onDraw divides them by scale because it draws on a
		// scaled canvas.
		if (movie != null) {
			// 居中
			left = (getWidth() - movie.width() * scale) / 2f;
			top = (getHeight() - movie.height() * scale) / 2f;
		} else if (still != null) {
			left = (getWidth() - still.getWidth() * scale) / 2f;
			top = (getHeight() - still.getHeight() * scale) / 2f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			if (still != null) {
				// The canvas is saved and restored so the scaling doesn't leak into later drawing.
				canvas.save();
				canvas.scale(scale, scale);
				// The canvas is scaled, so dividing by scale turns the pixel offset into scaled
				// coordinates.
				canvas.drawBitmap(still, left / scale, top / scale, null);
				canvas.restore();
			}
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			// 0 means not started, so the first playing draw starts the clock at the current time.
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
			// For example, a duration of 1000 with 2350 ms elapsed gives frame time 350; a GIF
			// without a duration loops every DEFAULT_DURATION ms.
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, left / scale, top / scale);
		canvas.restore();
		// The redraw loop continues only while playing and visible; setPaused(false) calls
		// invalidate to start it again.
		if (!paused && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
