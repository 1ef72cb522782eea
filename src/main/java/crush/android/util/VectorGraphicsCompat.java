package crush.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

/**
 * Draws the drawable directly, or on API 23 through an off-screen bitmap that is rendered once and
 * reused.
 */
public final class VectorGraphicsCompat {

    private final int mDrawableId;
    private final Drawable mVectorDrawable;
    private final boolean mWorkaround;

    private Bitmap mBitmap;

    /**
     * An id with this value keeps the bitmap private to the instance, and recycle() frees it.
     */
    private static final int NO_CACHE = Integer.MIN_VALUE;

    /**
     * Shared across instances and keyed by drawable id. Nothing here removes entries, so cached
     * bitmaps stay for the life of the process.
     */
    private static final SparseArray<Bitmap> sBitmapCache = new SparseArray<>();
    private static final Object sBitmapCacheLock = new Object();

    public VectorGraphicsCompat(int drawableId, Drawable vectorDrawable) {
        // The off-screen bitmap workaround is enabled on API 23 only.
        this(drawableId, vectorDrawable, (Build.VERSION.SDK_INT == 23));
    }

    public VectorGraphicsCompat(int drawableId, Drawable drawable, boolean workaround) {
        mDrawableId = drawableId;
        mVectorDrawable = drawable;
        mWorkaround = workaround;
    }

    public void draw(Canvas canvas) {
        if (mWorkaround) {
            maybeDrawOffScreen();

            final Rect bounds = mVectorDrawable.getBounds();

            // The bitmap is drawn at the top-left of the bounds at its own size, not scaled to
            // fit.
            canvas.drawBitmap(mBitmap, bounds.left, bounds.top, null);
        } else {
            mVectorDrawable.draw(canvas);
        }
    }

    public Bitmap getBitmap() {
        maybeDrawOffScreen();
        return mBitmap;
    }

    /**
     * Cached bitmaps may be shared with other instances, so only uncached ones are recycled. The
     * reference is dropped in both cases.
     */
    public void recycle() {
        // Don't recycle our cached bitmaps
        if (mDrawableId == NO_CACHE && mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    private void maybeDrawOffScreen() {
        if (!mWorkaround) return;

        if (mBitmap != null) return;

        if (mDrawableId != NO_CACHE) {
            synchronized (sBitmapCacheLock) {
                Bitmap bitmap = sBitmapCache.get(mDrawableId);
                if (bitmap != null) {
                    mBitmap = bitmap;
                    return;
                }
            }
        }

        // The bitmap takes the size the drawable is drawn at: its bounds, or with empty bounds its
        // intrinsic size, which must then be positive because createBitmap rejects zero or
        // negative dimensions.
        Rect oldBounds = new Rect(mVectorDrawable.getBounds());
        final boolean noBounds = oldBounds.width() <= 0 && oldBounds.height() <= 0;
        final int width = noBounds ? mVectorDrawable.getIntrinsicWidth() : oldBounds.width();
        final int height = noBounds ? mVectorDrawable.getIntrinsicHeight() : oldBounds.height();

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(mBitmap);

        mBitmap.eraseColor(Color.TRANSPARENT);

        // The drawable is drawn at the origin, at the bitmap's size. Bounds that were set are then
        // restored, so callers see them unchanged.
        mVectorDrawable.setBounds(0, 0, width, height);
        mVectorDrawable.draw(canvas);
        if (!noBounds) {
            mVectorDrawable.setBounds(oldBounds);
        }

        if (mDrawableId != NO_CACHE) {
            synchronized (sBitmapCacheLock) {
                sBitmapCache.put(mDrawableId, mBitmap);
            }
        }

    }

}
