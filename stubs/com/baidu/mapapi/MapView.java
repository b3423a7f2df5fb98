/*
 * Stand-in for the Baidu map SDK's MapView: a plain renderer with no tiles. It paints a blank
 * map ground, then its overlays, placed by a Web Mercator projection around its centre and
 * zoom level; child views with MapView.LayoutParams are placed at their map point. A tap is
 * offered to the overlays, topmost first.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints a flat ground colour with no tiles, then every overlay twice, shadow pass first;
 * setBuiltInZoomControls does nothing, unlike the SDK, which shows zoom buttons. Points become
 * pixels by Web Mercator over a world 256 × density × 2^zoom pixels wide (zoom 12 at density 1
 * gives 1,048,576), offset so the centre sits mid-view; moveTo clamps zoom to 3–19. A release
 * within touch slop of its press is a tap, offered to overlays from last added to first until one
 * accepts, then performClick runs. Children sit at their projected point or pixel position,
 * shifted by their alignment gravity.
 */
public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 3, MAX_ZOOM = 19;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	/** 缺省中心：北京 */
	private GeoPoint center = new GeoPoint(39915000, 116404000);
	private int zoom = 12;
	private float downX, downY;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double size = worldSize();
			out.set((int) Math.round(worldX(in, size) - worldX(center, size)) + getWidth() / 2,
					(int) Math.round(worldY(in, size) - worldY(center, size)) + getHeight() / 2);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double size = worldSize();
			double wx = worldX(center, size) + x - getWidth() / 2;
			double wy = worldY(center, size) + y - getHeight() / 2;
			double lng = wx / size * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** 本替身没有缩放按钮 */
	public void setBuiltInZoomControls(boolean on) {
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
	}

	private double worldSize() {
		return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) {
						break;
					}
				}
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = lp.point != null ? projection.toPixels(lp.point, null) : new Point(lp.x, lp.y);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int left = p.x - (hg == Gravity.RIGHT ? w : hg == Gravity.CENTER_HORIZONTAL ? w / 2 : 0);
			int top = p.y - (vg == Gravity.BOTTOM ? h : vg == Gravity.CENTER_VERTICAL ? h / 2 : 0);
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, 0, 0, LayoutParams.TOP_LEFT);
	}

	/** 子 View 的位置：地图上的点(或像素位置)及对齐方式 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int LEFT = Gravity.LEFT, RIGHT = Gravity.RIGHT, TOP = Gravity.TOP,
				BOTTOM = Gravity.BOTTOM, CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL,
				CENTER_VERTICAL = Gravity.CENTER_VERTICAL, CENTER = Gravity.CENTER,
				TOP_LEFT = Gravity.TOP | Gravity.LEFT, BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x, y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
