/*
 * Inflates a card layout into this frame and, on each measure pass, keeps the measured height,
 * derives the width from it, then measures the background image to exactly that size.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvora.app.sjkh.R;

public class CardView extends FrameLayout {
  /**
   * Only the y component is read: a measured height of 630 px gives a width of 630 / 0.63 = 1000
   * px.
   */
  private final PointF aspectRatio = new PointF(1, 0.63f);
  private ImageView bg;
  
  public CardView(Context context) {
    super(context);
    init();
  }
  
  public CardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }
  
  public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }
  
  private void init() {
    inflate(getContext(), R.layout.view_idcard, this);
    // All three constructors run this before any measure pass, so bg is set when onMeasure
    // measures it.
    bg = findViewById(R.id.customFrame);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    // Width follows the measured height at the card's aspect ratio
    width = (int) (height / aspectRatio.y);
    setMeasuredDimension(width, height);
    bg.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
  }
}
