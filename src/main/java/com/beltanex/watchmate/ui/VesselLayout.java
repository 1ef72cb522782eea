/*
 * Lays out its children as one primary view across the top third, with a grid of equal cells,
 * called datalets, below it. Spacing and column count come from the VesselLayout styled
 * attributes, defaulting to 10 pixels and 2 columns. onMeasure and onLayout share the same helper
 * arithmetic, so each child is measured to the size of the frame it is later placed in. Child 0 is
 * the primary view, and children 1 onward fill the grid row by row.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.beltanex.watchmate.R;

public class VesselLayout extends ViewGroup {

  private int mSpacing;
  private int mColumns;

  public VesselLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
      initAttrs(context, attrs);
  }

  public VesselLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttrs(context, attrs);
  }

  private void initAttrs(Context context, AttributeSet attrs) {
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VesselLayout);
    this.mSpacing = a.getDimensionPixelSize(R.styleable.VesselLayout_spacing, 10);
    this.mColumns = a.getInteger(R.styleable.VesselLayout_columns, 2);
    a.recycle();
  }

  @Override
  public boolean shouldDelayChildPressedState() {
    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    if ( this.getChildCount() > 0 ) {
      // The primary view gets the full width less spacing on both sides, and at most the top-third
      // height less one spacing.
      int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(width) - (2 * this.mSpacing), MeasureSpec.EXACTLY);
      int heightSpec = MeasureSpec.makeMeasureSpec(getPositionHeight(height) - this.mSpacing, MeasureSpec.AT_MOST);
      View primaryChild = this.getChildAt(0);
      primaryChild.measure(widthSpec, heightSpec);
    }

    int dataletWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(getDataletWidth(width)) - this.mSpacing, MeasureSpec.EXACTLY);
    int dataletHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(getDataletHeight(height)) - this.mSpacing, MeasureSpec.EXACTLY);
    int count = this.getChildCount();
    for ( int i = 1; i < count; i++ ) {
      View view = this.getChildAt(i);
      if ( view.getVisibility() != GONE ) {
        view.measure(dataletWidthSpec, dataletHeightSpec);
      }
    }
    // The layout takes whatever size its parent offers; the children do not influence it.
    this.setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = this.getChildCount();
    int width = r - l;
    int height = b - t;
    View primaryChild;
    if ( count > 0 ) {
      // Primary Child
      primaryChild = this.getChildAt(0);
      if ( primaryChild.getVisibility() != GONE ) {
        primaryChild.layout(this.mSpacing, this.mSpacing, width - mSpacing, getPositionHeight(height));
      }
    }
    // Datalets
    for ( int i = 1; i < count; i++ ) {
      View view = this.getChildAt(i);
      if ( view.getVisibility() != GONE ) {
        // Grid slots count from child 1, so with 2 columns child 4 is slot 3, at row 1, column 1.
        // Gone children are skipped but still hold their slot, leaving a gap.
        int dataletId = i - 1;
        int row = dataletId / this.mColumns;
        int column = dataletId % this.mColumns;
        Rect location = getDataletFrame(row, column, width, height);
        view.layout(location.left, location.top, location.right, location.bottom);
      }
    }
  }

  /**
   * Get the frame (in pixels) for the specified display datalet
   */
  private Rect getDataletFrame(int row, int column, int width, int height) {
    // With width 600, height 900, spacing 10 and 5 children in 2 columns, cells are 295 by 296, so
    // row 1, column 1 spans left 305, top 603, right 590, bottom 889.
    Rect rect = new Rect();
    rect.top = getPositionHeight(height) + this.mSpacing + (row * getDataletHeight(height));
    rect.left = (column * getDataletWidth(width)) + this.mSpacing;
    rect.right = rect.left + getDataletWidth(width);
    rect.bottom = rect.top + getDataletHeight(height);
    rect.right -= this.mSpacing;
    rect.bottom -= this.mSpacing;
    return rect;
  }

  /**
   * Calculate and return the primary display height, based on the measured size
   */
  private int getPositionHeight(int heightSize) {
      // One third of the height, rounded; for example, 900 gives 297.
      return MeasureSpec.getSize(Math.round(heightSize * 0.33f));
  }

  /**
   * Calculate and return the height required by each display datalet, based on the measured size
   */
  private int getDataletHeight(int heightSize) {
      // The height left after the top part and one spacing, split evenly among rows; any remainder
      // from the division stays unused.
      return (heightSize - getPositionHeight(heightSize) - this.mSpacing) / this.getRows();
  }

  /**
   * Calculate and return the width required by each display datalet, based on the measured size
   */
  private int getDataletWidth(int widthSize) {
      return (widthSize - this.mSpacing) / this.getColumns();
  }

  /**
   * Calculate and return the number of rows of display datalets
   */
  private int getRows() {
    // Rounds the datalet count (children minus one) up to whole rows: 5 children in 2 columns give
    // 2 rows. Fewer than 2 children still give 1 row, so getDataletHeight never divides by zero.
    return Math.max(((this.getChildCount() - 2) / this.mColumns) + 1, 1);
  }

  /**
   * Calculate and return the number of columns of display datalets
   */
  private int getColumns() {
    return this.mColumns;
  }

}
