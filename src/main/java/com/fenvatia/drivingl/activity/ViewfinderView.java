package com.fenvatia.drivingl.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * The finder frame over the live preview, in the preview's coordinates, with a scan line that
 * moves down inside it.
 */
public class ViewfinderView extends View {
	/** VideoActivity's handler code that calls scan() and reposts itself. */
	private static final int SCAN = 100;
	private static final int STEP = 2;
	private final Paint paint = new Paint();
	private Rect finder = new Rect();
	/** The scan line's distance below the frame's top; 0 draws no line. */
	private int linePos = 0;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	/**
	 * Centres a frame of a driving licence's shape (88:60) in the w x h preview, at most 80% of
	 * either side, and starts the scan line through the handler.
	 */
	public void initFinder(int w, int h, Handler handler) {
		int frameWidth = w * 8 / 10;
		int frameHeight = frameWidth * 60 / 88;
		if (frameHeight > h * 8 / 10) {
			frameHeight = h * 8 / 10;
			frameWidth = frameHeight * 88 / 60;
		}
		int left = (w - frameWidth) / 2;
		int top = (h - frameHeight) / 2;
		finder = new Rect(left, top, left + frameWidth, top + frameHeight);
		linePos = 0;
		invalidate();
		handler.sendEmptyMessage(SCAN);
	}

	/** Moves the line a step down, back to the top after the frame's bottom, and redraws. */
	public void scan() {
		linePos += STEP;
		if (linePos >= finder.height()) {
			linePos = STEP;
		}
		invalidate();
	}

	public void setLineRect(int pos) {
		linePos = pos;
		invalidate();
	}

	public Rect getFinder() {
		return finder;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(finder, paint);
		if (linePos > 0) {
			canvas.drawLine(finder.left, finder.top + linePos, finder.right, finder.top + linePos, paint);
		}
	}
}
