/*
 * Draws four white L-shaped corner marks over an image view as a framing guide. initView derives
 * the frame edges from the view's size, and onDraw draws the lines from them. Since the size is
 * zero before layout, invalidate recomputes the edges on every call, and gaining window focus
 * triggers it.
 */
package com.fenvatia.passport.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Viewfinder extends ImageView {
    
    private Paint mPaint  = null;
    private int mWidth  = 0; //宽
    private int mHeight = 0; //高
    private int mLeft   = 0; //左
    private int mTop    = 0; //上
    private int mRight  = 0; //右
    private int mBottom = 0; //下
    
    public Viewfinder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * With the longer side as width, the edges sit at 2% and 98% across and 3% and 97% down. A
     * 1920 x 1080 view gives left 38, right 1881, top 32 and bottom 1047.
     */
    private void initView() {
        mHeight = getHeight();//实际显示高
        mWidth = getWidth();   //实际显示宽
        //保证宽为较长边
        if(mHeight>mWidth){
            int temp = mHeight;
            mHeight = mWidth;
            mWidth = temp;
        }
        mPaint = new Paint();
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        mLeft  = mWidth * 2 / 100;      //设置左X坐标
        mRight = mWidth * 98 / 100;     //设置右X坐标
        mTop = mHeight * 3 / 100;       //设置上Y坐标
        mBottom = mHeight * 97 / 100;   //设置下Y坐标
    }
    //绘制框
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //右上画L
        canvas.drawLine(mRight + 3, mTop, mRight - mLeft * 2, mTop, mPaint);
        canvas.drawLine(mRight, mTop, mRight, mTop * 4, mPaint);
        //左下画L
        canvas.drawLine(mLeft - 3, mBottom, mLeft * 3, mBottom, mPaint);
        canvas.drawLine(mLeft, mBottom, mLeft, mBottom - mTop * 3, mPaint);
        //右下画L
        canvas.drawLine(mRight + 3, mBottom, mRight - mLeft * 2, mBottom, mPaint);
        //左上画L
        canvas.drawLine(mLeft - 3, mTop, mLeft * 3, mTop, mPaint);
        canvas.drawLine(mLeft, mTop, mLeft, mTop * 4, mPaint);
        //右下竖线
        canvas.drawLine(mRight, mBottom, mRight, mBottom - mTop * 3, mPaint);
    }
    
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus)
            invalidate();
        super.onWindowFocusChanged(hasWindowFocus);
    }
    
    public void invalidate() {
        initView();
        super.invalidate();
    }
}
