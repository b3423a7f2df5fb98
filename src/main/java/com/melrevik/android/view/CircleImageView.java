/*
 * Shows the ImageView's drawable clipped to a circle and optionally ringed by a border. onDraw
 * does all the drawing itself and never calls the superclass, so the ImageView scale type has no
 * effect. The image is scaled like centerCrop through a BitmapShader matrix, so it covers the
 * inner circle, and the border is stroked around it. The border width and colour come from layout
 * attributes, read once in the constructor.
 */
package com.melrevik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrevik.android.R;

/**
 * 圆形头像：图片按 centerCrop 铺满后裁成圆形，外圈可画边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;

	/**
	 * The paints and matrix are reused on every draw; only the shader is rebuilt each time.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A drawable that is not a BitmapDrawable is drawn into a new bitmap on every frame.
		Bitmap bitmap = getBitmap(getDrawable());
		// Nothing is drawn before layout gives the view a size, or when no drawable is set.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The centre is the middle of the whole view, while the radius below comes from the space
		// inside the padding.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The smaller inner side sets the radius, e.g. a 100×80 content area gives a radius of 40.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// 按 centerCrop 缩放图片，让较短的一边正好盖住圆
		float inner = radius - borderWidth;
		// With inner 50 and a 200×100 bitmap, scale is max(0.5, 1.0) = 1.0. The height then
		// exactly spans the 100-pixel circle and the width overflows.
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// After scaling, the bitmap's centre is moved onto the view centre.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP would stretch edge pixels, but the centerCrop scale makes the image cover the
		// whole circle anyway.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The image is drawn only inside inner, so it ends where the border begins.
		canvas.drawCircle(cx, cy, inner, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so radius - borderWidth/2 keeps the ring inside the
			// radius. For example, radius 50 and border 4 put the path at 48 and cover 46 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * 取出 Drawable 的位图，不是 BitmapDrawable 的先画到一张新位图上
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a colour, uses the view size, at least 1
		// pixel, so createBitmap never gets zero.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
