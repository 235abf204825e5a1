/*
 * Dims the whole view except a centered frame and draws four L-shaped corner marks on its edges,
 * coloured by the last match flag passed to showBorder. The frame is computed once, on the first
 * onDraw, by updateClipRegion, which takes the view's own size through getPositionWithArea and
 * stores the result in the shared mClipRect and mClipPath. setPreviewSize stores the camera
 * preview size that onDraw turns into scale factors, so it should run before the first draw.
 * showBorder only updates the flag and schedules a redraw.
 */
package com.obrito.module.cci.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class BankDetectView extends View {

	private Paint paint = null;
	
	private boolean match = false;
	
	/**
	 * Corner colours: mColorNormal while the last showBorder call reported no match, mColorMatch
	 * once it reported one.
	 */
	private int mColorNormal = 0xff01d2ff;
	private int mColorMatch = 0xff2a7df3;
	
	private int previewWidth;
	private int previewHeight;

	Path mClipPath = new Path();
	RectF mClipRect = new RectF();
	/**
	 * mRadius, cornerSize and cornerStrokeWidth are overwritten in updateClipRegion before the
	 * first frame is drawn, so these initial values never reach the canvas.
	 */
	float mRadius = 12;

	
	float cornerSize = 30;
	float cornerStrokeWidth = 8;

	/**
	 * Starts true so the first onDraw builds the frame; onDraw then clears it and nothing here
	 * sets it again, so later draws reuse that first frame.
	 */
	boolean boolUpdateClip = true;
	
	public BankDetectView(Context context) {
		super(context);

		paint = new Paint();
		paint.setColor(Color.RED);
	} 

	public BankDetectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setColor(Color.RED);
	} 
	
	/**
	 * Keeps a 12.5% margin above and below and makes the frame 1/0.618 times as wide as it is
	 * tall, centered horizontally. For a 1080x800 view: top 100, bottom 700, usable height 600,
	 * vWidth about 970.9, left about 54.6, right about 1025.4.
	 */
	public Map<String,Float> getPositionWithArea(int width,int height,float scale,float scaleH){
		 
		Map<String,Float> map = new HashMap<String,Float>();
	
		float top = height * 0.125f;
		float bottom = height - top;
		float usableHeight = bottom - top;
		
		// frame width follows the golden ratio of the usable height
		float vWidth = usableHeight/0.618f;
		
		// If vWidth exceeds width, left is negative and the frame runs past both side edges.
		float left = (width - vWidth) / 2;
		float right = width - left;
		
		map.put("left", left);
		
		map.put("right", right);
		
		map.put("top", top);
		
		map.put("bottom", bottom);
		
		return map;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		 
		// Preview sizes are landscape, so the view width is divided by the preview height; before
		// setPreviewSize runs these are float divisions by zero, giving Infinity or NaN rather
		// than an exception.
		float scaleW = (float)this.getWidth()/(float)this.previewHeight;
		float scaleH = (float)this.getHeight()/(float)this.previewWidth;

        if (boolUpdateClip)
        {
            updateClipRegion(scaleW,scaleH);
            boolUpdateClip = false;
        }

        // The save/restore pair limits the DIFFERENCE clip to the dimming, so the corner marks
        // below are drawn unclipped over the frame edges.
        canvas.save();
        canvas.clipPath(mClipPath, Region.Op.DIFFERENCE); // 选择镂空 扣出这个list的形状出來
        canvas.drawColor(0x66000000); // dim屏幕，其他設置都可以，划线等
        canvas.drawRoundRect(mClipRect, mRadius, mRadius, paint); // clip的區域不会被影响到
        canvas.restore();
		
        //<!--边框四个折角-->
		if (match)
			paint.setColor(mColorMatch);
		else
			paint.setColor(mColorNormal);

		paint.setStrokeWidth(cornerStrokeWidth);

		// Each corner is one horizontal and one vertical line, inset by half the stroke so the
		// stroke's outer edge lies on the frame edge. With density 2, cornerSize is 60 and the
		// stroke is 8, so this top-left arm runs along top+4 from left to left+64.
		canvas.drawLine(mClipRect.left, mClipRect.top + cornerStrokeWidth / 2,
				mClipRect.left + cornerSize + cornerStrokeWidth / 2, mClipRect.top + cornerStrokeWidth
						/ 2, paint);
		canvas.drawLine(mClipRect.left + cornerStrokeWidth / 2, mClipRect.top + cornerStrokeWidth / 2,
				mClipRect.left + cornerStrokeWidth / 2, mClipRect.top + cornerSize + cornerStrokeWidth
						/ 2, paint);

		canvas.drawLine(mClipRect.right - cornerSize - cornerStrokeWidth / 2,
				mClipRect.top + cornerStrokeWidth / 2, mClipRect.right,
				mClipRect.top + cornerStrokeWidth / 2, paint);
		canvas.drawLine(mClipRect.right - cornerStrokeWidth / 2, mClipRect.top + cornerStrokeWidth / 2,
				mClipRect.right - cornerStrokeWidth / 2, mClipRect.top + cornerSize + cornerStrokeWidth
						/ 2, paint);

		// The bottom corners mirror the top ones, inset upward from mClipRect.bottom.
		canvas.drawLine(mClipRect.right - cornerSize - cornerStrokeWidth / 2, mClipRect.bottom
				- cornerStrokeWidth / 2, mClipRect.right, mClipRect.bottom - cornerStrokeWidth / 2,
				paint);
		canvas.drawLine(mClipRect.right - cornerStrokeWidth / 2, mClipRect.bottom - cornerSize
				- cornerStrokeWidth / 2, mClipRect.right - cornerStrokeWidth / 2, mClipRect.bottom
				- cornerStrokeWidth / 2, paint);
		canvas.drawLine(mClipRect.left, mClipRect.bottom - cornerStrokeWidth / 2, mClipRect.left
				+ cornerSize + cornerStrokeWidth / 2, mClipRect.bottom - cornerStrokeWidth / 2, paint);
		canvas.drawLine(mClipRect.left + cornerStrokeWidth / 2,
				mClipRect.bottom - cornerSize - cornerStrokeWidth / 2, mClipRect.left
						+ cornerStrokeWidth / 2, mClipRect.bottom - cornerStrokeWidth / 2, paint);
	}
 

	public void setPreviewSize(int width, int height) {
		 
		previewWidth = width;
		previewHeight = height;

		Log.d("BankDetectView","setPreviewSize -------"+previewWidth+" x "+previewHeight);
	}

	/**
	 * Only the match flag is stored; postInvalidate lets this be called from a thread other than
	 * the UI thread.
	 */
	public void showBorder(int[] points, boolean match) {
	 

		this.match = match;

		postInvalidate();
	}

	public void updateClipRegion(float scale,float scaleH) {
        Log.d("BankDetectView","updateClipRegion ---scale:"+scale);
        Log.d("BankDetectView","updateClipRegion ---scaleH:"+scaleH);
        
        float density = getResources().getDisplayMetrics().density;

        // A zero radius makes the rounded rect a plain rectangle.
        mRadius = 0;
        if (Build.VERSION.SDK_INT > 11)
        {
            // The view is drawn through a software layer, so the path clip in onDraw is rendered
            // by the software canvas.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
        }
        
        // Sizes scale with screen density: a density of 3 gives 90-pixel arms and a 12-pixel
        // stroke.
        cornerSize = 30 * density;
		cornerStrokeWidth = 4 * density;
		
        
        Map<String,Float> map = this.getPositionWithArea(this.getWidth(), this.getHeight(), scale, scaleH);
        
        // The keys must match those written by getPositionWithArea; a missing key would unbox null
        // and throw NullPointerException.
        float left = map.get("left");
        float right = map.get("right");
        float top = map.get("top");
        float bottom = map.get("bottom");
        
        Log.d("BankDetectView","updateClipRegion ---left:"+left);
        Log.d("BankDetectView","updateClipRegion ---right:"+right);
        Log.d("BankDetectView","updateClipRegion ---top:"+top);
        Log.d("BankDetectView","updateClipRegion ---bottom:"+bottom);

        
        // Resetting clears the earlier shape so the path holds exactly one rectangle.
        mClipPath.reset(); 
        mClipRect.set(left, top, right, bottom);
        
        mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW); 
     

    }
	
	
}
