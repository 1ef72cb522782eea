/*
 * Builds and draws map symbols for AIS targets. A target's type, class, speed, vessel type and
 * AtoN fields are reduced to a SymbolKey of drawable resource ids. getSymbol looks that key up in
 * a cache guarded by a lock, and on a miss newSymbolFor renders the keyed layers into oversampled
 * bitmaps held by a TargetSymbol. drawTarget draws the symbol centred on the canvas origin, tinted
 * for danger and selection, and adds shared fleet, tug, lost and off-position overlays for each
 * target. clear empties the cache, and once recycleBitmaps has run any further drawTarget call
 * throws.
 */
package crush.android.carto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import crush.android.R;
import crush.android.carto.model.TargetModel;
import crush.android.util.TargetUtil;
import crush.model.data.target.TargetCalculations;
import crush.model.data.target.TargetInfo.AtoNExtension;
import crush.util.MmsiUtil;

import java.util.HashMap;
import java.util.Map;

public class AisTargetSymbols {

    /**
     * Bitmaps are rendered at twice the drawable's intrinsic size, and the same factor is divided
     * out of both scales, so the extra resolution does not change the scale arithmetic.
     */
    private static final int OVERSAMPLE = 2;

    /**
     * These overlays are shared by every target, are drawn on top of the cached symbol for each
     * target, and are not part of the cache key.
     */
    private final BitmapDrawable mFleetOverlay;
    private final BitmapDrawable mTugOverlay;
    private final BitmapDrawable mLostOverlay;
    private final BitmapDrawable mAtonMissingBase;
    private final BitmapDrawable mAtonOffPositionBase;
    private final float mScale;
    private final float mFilteredScale;
    /**
     * Set once by recycleBitmaps, after which getSymbol throws.
     */
    private boolean mRecycled = false;
    private final int mTargetColorOk;
    private final int mTargetColorWarning;
    private final int mTargetColorDanger;
    private final int mTargetColorSelected;
    /**
     * Guards both the cache map and the reusable lookup key.
     */
    private final Object mCacheLock = new Object();
    /**
     * Reused for every lookup so that no key is allocated per draw; it is changed only under
     * mCacheLock and is never stored in the map.
     */
    private final SymbolKey mLookUpKey = new SymbolKey();
    private final Map<SymbolKey, TargetSymbol> mCachedSymbols = new HashMap<>();
    private final float mFilteredAlpha;
    /**
     * Set to null by recycleBitmaps; newSymbolFor reads it, and the mRecycled check in getSymbol
     * stops any later build.
     */
    private Context mContext;

    public AisTargetSymbols(Context context, float scale, float filteredScale, float filteredAlpha) {
        // The context must be assigned before the overlay bitmaps below are built, because
        // bitmapForDrawable reads it.
        mContext = context;
        // The colours are resolved once here, and targetTint only chooses among them.
        mTargetColorOk = ContextCompat.getColor(mContext, R.color.target_ok);
        mTargetColorWarning = ContextCompat.getColor(mContext, R.color.target_warning);
        mTargetColorDanger = ContextCompat.getColor(mContext, R.color.target_danger);
        mTargetColorSelected = ContextCompat.getColor(mContext, R.color.target_selected);
        mFleetOverlay = bitmapForDrawable(R.drawable.ic_target_overlay_fleet);
        mTugOverlay = bitmapForDrawable(R.drawable.ic_target_overlay_tug);
        mLostOverlay = bitmapForDrawable(R.drawable.ic_target_overlay_lost);
        mAtonMissingBase = bitmapForDrawable(R.drawable.ic_target_aton_missing_base);
        mAtonOffPositionBase = bitmapForDrawable(R.drawable.ic_target_aton_offposition_base);
        // For example, scale 48 gives 48 / 24 / 2 = 1.0, and filteredScale 24 gives 0.5.
        mScale = scale / 24 / OVERSAMPLE;
        mFilteredScale = filteredScale / 24 / OVERSAMPLE;
        mFilteredAlpha = filteredAlpha;
    }

    /**
     * After this call drawTarget throws IllegalStateException, because getSymbol checks mRecycled
     * before building anything.
     */
    public void recycleBitmaps() {
        mContext = null;
        mRecycled = true;
        clear();
    }

    /**
     * Clear symbol cache
     */
    public void clear() {
        // Recycles the base bitmap of every cached symbol before emptying the map; later draws
        // rebuild symbols as they are needed.
        synchronized (mCacheLock) {
            for (TargetSymbol symbol : mCachedSymbols.values()) {
                symbol.recycle();
            }
            mCachedSymbols.clear();
        }
    }

    public int targetTint(TargetModel target) {
        return targetTint(target, mTargetColorOk);
    }

    /**
     * Selection wins over danger, danger and warning replace baseColor, and any other state keeps
     * baseColor; for example, a selected target in danger state gets mTargetColorSelected.
     */
    public int targetTint(TargetModel target, final int baseColor) {
        int color = baseColor;
        switch (target.dangerState) {
            case TargetCalculations.DANGER_STATE_DANGER:
                color = mTargetColorDanger;
                break;
            case TargetCalculations.DANGER_STATE_WARNING:
                color = mTargetColorWarning;
                break;
        }
        if (target.selected) {
            color = mTargetColorSelected;
        }
        return color;
    }

    public void drawTarget(Canvas canvas, TargetModel target, float targetAlpha) {
        TargetSymbol symbol = getSymbol(target);
        if (symbol != null) {
            // Selection overrides filtering, so a selected filtered target is drawn at full scale
            // and alpha. The alphas multiply: targetAlpha 0.8 with filteredAlpha 0.5 gives 0.4.
            boolean filtered = target.isFiltered && !target.selected;
            symbol.draw(canvas, target,
                    filtered ? mFilteredScale : mScale,
                    targetAlpha * (filtered ? mFilteredAlpha : 1.0f));
        }
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel; a height of 48 at scale 0.55 gives
     * 26.4 + 0.5, which becomes 26.
     */
    public int getSymbolSizePixels(boolean filtered) {
        // Estimated from the fleet overlay size, without building a symbol.
        return (int) ((mFleetOverlay.getIntrinsicHeight() * (filtered ? mFilteredScale : mScale)) + 0.5f);
    }

    private TargetSymbol getSymbol(TargetModel target) {
        // Checked outside the lock; once the flag is set, every call throws instead of building
        // with a null context.
        if (mRecycled) {
            throw new IllegalStateException("Symbols have been recycled");
        }
        synchronized (mCacheLock) {
            // Each field holds a drawable resource id, and 0 means that overlay is absent. Targets
            // that produce equal keys share one cached symbol.
            mLookUpKey.base = getBaseDrawable(target);
            mLookUpKey.mask = getMaskDrawable(target.targetType, target.classA);
            if (target.targetType == MmsiUtil.IS_ATON) {
                mLookUpKey.atonOverlay = getAtonOverlay(target.atonType);
            } else {
                mLookUpKey.atonOverlay = 0;
            }
            if (target.hasSog) {
                // The cast truncates, so a sog of 4.9 gives 4 and no speed overlay.
                mLookUpKey.speedOverlay = getSpeedOverlay((int) target.sog);
            } else {
                mLookUpKey.speedOverlay = 0;
            }
            if (target.vesselType == TargetUtil.VESSEL_TYPE_SAILING) {
                mLookUpKey.sailOverlay = R.drawable.ic_target_overlay_sail;
            } else {
                mLookUpKey.sailOverlay = 0;
            }

            final TargetSymbol cachedSymbol = mCachedSymbols.get(mLookUpKey);
            if (cachedSymbol != null) {
                return cachedSymbol;
            } else {
                try {
                    // The lookup key changes on every call, so a copy is stored. Storing
                    // mLookUpKey itself would alter a key already in the map and break later
                    // lookups.
                    SymbolKey key = mLookUpKey.copy();
                    TargetSymbol symbol = newSymbolFor(key);
                    mCachedSymbols.put(key, symbol);
                    return symbol;
                } catch (Resources.NotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Layers are painted in the order base, speed, sail, AtoN overlay, each stretched to the base
     * drawable's oversampled size, so later layers cover earlier ones. The mask gets its own
     * bitmap at the mask drawable's own size and is null when key.mask is 0.
     */
    private TargetSymbol newSymbolFor(SymbolKey key) throws Resources.NotFoundException {
        Drawable drawable = ContextCompat.getDrawable(mContext, key.base);
        int width = drawable.getIntrinsicWidth() * OVERSAMPLE;
        int height = drawable.getIntrinsicHeight() * OVERSAMPLE;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        bitmap.eraseColor(0); // start fully transparent

        drawComponent(canvas, drawable, width, height);
        if (key.speedOverlay > 0) {
            drawable = ContextCompat.getDrawable(mContext, key.speedOverlay);
            drawComponent(canvas, drawable, width, height);
        }

        if (key.sailOverlay > 0) {
            drawable = ContextCompat.getDrawable(mContext, key.sailOverlay);
            drawComponent(canvas, drawable, width, height);
        }

        if (key.atonOverlay > 0) {
            drawable = ContextCompat.getDrawable(mContext, key.atonOverlay);
            drawComponent(canvas, drawable, width, height);
        }

        Bitmap maskBitmap = null;

        if (key.mask != 0) {
            drawable = ContextCompat.getDrawable(mContext, key.mask);
            width = drawable.getIntrinsicWidth() * OVERSAMPLE;
            height = drawable.getIntrinsicHeight() * OVERSAMPLE;

            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas();
            canvas.setBitmap(maskBitmap);
            maskBitmap.eraseColor(0); // start fully transparent

            drawComponent(canvas, drawable, width, height);
        }

        return new TargetSymbol(new BitmapDrawable(mContext.getResources(), bitmap),
                maskBitmap != null ? new BitmapDrawable(mContext.getResources(), maskBitmap) : null);
    }

    /**
     * Renders one drawable at oversampled size into a separate bitmap; the constructor uses it for
     * the shared overlays.
     */
    private BitmapDrawable bitmapForDrawable(int drawableID) {
        Drawable drawable = ContextCompat.getDrawable(mContext, drawableID);
        int width = drawable.getIntrinsicWidth() * OVERSAMPLE;
        int height = drawable.getIntrinsicHeight() * OVERSAMPLE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        bitmap.eraseColor(0); // start fully transparent
        drawComponent(canvas, drawable, width, height);
        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    /**
     * Stretches the drawable to fill the box starting at the origin, whatever its aspect ratio.
     */
    private void drawComponent(Canvas canvas, Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
    }

    /**
     * Sorts speed into steps of 5 up to 20: 3 gives 0 (no overlay), 12 gives the 10 overlay and 27
     * gives the 20 overlay.
     */
    private int getSpeedOverlay(int speed) {
        if (speed < 5) {
            return 0;
        } else if (speed >= 20) {
            return R.drawable.ic_target_overlay_20;
        } else if (speed >= 15) {
            return R.drawable.ic_target_overlay_15;
        } else if (speed >= 10) {
            return R.drawable.ic_target_overlay_10;
        } else {
            return R.drawable.ic_target_overlay_5;
        }
    }

    /**
     * Class A ships get the ship shape and other ships the generic one, and IS_HANDHELD, IS_SART,
     * IS_MOB and IS_EPIRB share one base. A virtual AtoN that is off position gets the missing
     * base, a virtual one in position gets the virtual base, a real one off position gets the
     * off-position base, and any other gets the plain AtoN base. Unknown types fall back to
     * generic.
     */
    private int getBaseDrawable(TargetModel target) {
        switch (target.targetType) {
            case MmsiUtil.IS_SAR:
                return R.drawable.ic_target_sar;
            case MmsiUtil.IS_SHIP:
                return target.classA ? R.drawable.ic_target_ship : R.drawable.ic_target_generic;
            case MmsiUtil.IS_HANDHELD:
            case MmsiUtil.IS_SART:
            case MmsiUtil.IS_MOB:
            case MmsiUtil.IS_EPIRB:
                return R.drawable.ic_target_mob;
            case MmsiUtil.IS_ATON:
                if (target.atonVirtual) {
                    if (target.atonOffPosition) {
                        return R.drawable.ic_target_aton_missing_base;
                    }
                    return R.drawable.ic_target_vaton_base;
                }
                if (target.atonOffPosition) {
                    return R.drawable.ic_target_aton_offposition_base;
                }
                return R.drawable.ic_target_aton_base;
            default:
                return R.drawable.ic_target_generic;
        }
    }

    /**
     * Follows the same split by type as getBaseDrawable, except that every AtoN target uses one
     * mask whatever its virtual or off-position flags.
     */
    private int getMaskDrawable(int targetType, boolean classA) {
        switch (targetType) {
            case MmsiUtil.IS_SAR:
                return R.drawable.ic_target_sar_mask;
            case MmsiUtil.IS_SHIP:
                return classA ? R.drawable.ic_target_ship_mask : R.drawable.ic_target_generic_mask;
            case MmsiUtil.IS_HANDHELD:
            case MmsiUtil.IS_SART:
            case MmsiUtil.IS_MOB:
            case MmsiUtil.IS_EPIRB:
                return R.drawable.ic_target_mob_mask;
            case MmsiUtil.IS_ATON:
                return R.drawable.ic_target_aton_base_mask;
            default:
                return R.drawable.ic_target_generic_mask;
        }
    }

    /**
     * Returns 0, meaning no overlay, for reference points, fixed structures, lights, leading
     * lights and unknown types. Beacon and non-beacon variants of a mark share one drawable, and
     * preferred-channel marks reuse the port or starboard drawable.
     */
    private int getAtonOverlay(int navAid) {
        switch (navAid) {
            case AtoNExtension.TYPE_REFERENCE_POINT:
                return 0;
            case AtoNExtension.TYPE_RACON:
                return R.drawable.ic_target_aton_racon;
            case AtoNExtension.TYPE_FIXED_STRUCTURE:
                return 0;
            case AtoNExtension.TYPE_EMERGENCY_WRECK_BUOY:
                return R.drawable.ic_target_aton_wreck;
            case AtoNExtension.TYPE_LIGHT_WITHOUT_SECTORS:
                return 0;
            case AtoNExtension.TYPE_LIGHT_WITH_SECTORS:
                return 0;
            case AtoNExtension.TYPE_LEADING_LIGHT_FRONT:
                return 0;
            case AtoNExtension.TYPE_LEADING_LIGHT_REAR:
                return 0;
            case AtoNExtension.TYPE_BEACON_CARDINAL_N:
            case AtoNExtension.TYPE_CARDINAL_N:
                return R.drawable.ic_target_aton_n;
            case AtoNExtension.TYPE_BEACON_CARDINAL_E:
            case AtoNExtension.TYPE_CARDINAL_E:
                return R.drawable.ic_target_aton_e;
            case AtoNExtension.TYPE_BEACON_CARDINAL_S:
            case AtoNExtension.TYPE_CARDINAL_S:
                return R.drawable.ic_target_aton_s;
            case AtoNExtension.TYPE_BEACON_CARDINAL_W:
            case AtoNExtension.TYPE_CARDINAL_W:
                return R.drawable.ic_target_aton_w;
            case AtoNExtension.TYPE_BEACON_PORT:
            case AtoNExtension.TYPE_PORT:
            case AtoNExtension.TYPE_BEACON_PREFERRED_CHANNEL_PORT:
            case AtoNExtension.TYPE_PREFERRED_CHANNEL_PORT:
                return R.drawable.ic_target_aton_port;
            case AtoNExtension.TYPE_BEACON_STARBOARD:
            case AtoNExtension.TYPE_STARBOARD:
            case AtoNExtension.TYPE_BEACON_PREFERRED_CHANNEL_STARBOARD:
            case AtoNExtension.TYPE_PREFERRED_CHANNEL_STARBOARD:
                return R.drawable.ic_target_aton_starboard;
            case AtoNExtension.TYPE_BEACON_ISOLATED_DANGER:
            case AtoNExtension.TYPE_ISOLATED_DANGER:
                return R.drawable.ic_target_aton_danger;
            case AtoNExtension.TYPE_BEACON_SAFE_WATER:
            case AtoNExtension.TYPE_SAFE_WATER:
                return R.drawable.ic_target_aton_safe;
            case AtoNExtension.TYPE_BEACON_SPECIAL_MARK:
            case AtoNExtension.TYPE_SPECIAL_MARK:
                return R.drawable.ic_target_aton_special;
            default:
                return 0;
        }
    }

    /**
     * A cache key made of drawable resource ids. It is mutable so that one instance can be reused
     * for lookups, which is why getSymbol stores copies.
     */
    final static class SymbolKey {
        int base;
        int mask;
        int speedOverlay;
        int sailOverlay;
        int atonOverlay;

        SymbolKey copy() {
            final SymbolKey copy = new SymbolKey();
            copy.base = base;
            copy.mask = mask;
            copy.speedOverlay = speedOverlay;
            copy.sailOverlay = sailOverlay;
            copy.atonOverlay = atonOverlay;
            return copy;

        }

        /**
         * Compares all five ids; keys that are equal here produce identical symbols.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SymbolKey key = (SymbolKey) o;

            if (base != key.base) return false;
            if (mask != key.mask) return false;
            if (speedOverlay != key.speedOverlay) return false;
            if (atonOverlay != key.atonOverlay) return false;
            return sailOverlay == key.sailOverlay;

        }

        @Override
        public int hashCode() {
            // Combines the ids with the usual multiplier of 31. Leaving mask out still gives equal
            // keys equal hashes, because equals also compares mask.
            int result = base;
            result = 31 * result + speedOverlay;
            result = 31 * result + sailOverlay;
            result = 31 * result + atonOverlay;
            return result;
        }
    }

    /**
     * One cached symbol: a base bitmap with every keyed layer painted in, plus an optional mask.
     * Its drawables are shared by all targets with the same key, so drawSymbol sets bounds, tint
     * and alpha again on every draw.
     */
    private class TargetSymbol {

        final BitmapDrawable mBaseBitmap;
        final BitmapDrawable mMaskBitmap;

        private TargetSymbol(BitmapDrawable baseBitmap, BitmapDrawable maskBitmap) {
            mBaseBitmap = baseBitmap;
            mMaskBitmap = maskBitmap;
        }

        /**
         * Called from clear while the cache lock is held.
         */
        private void recycle() {
            mBaseBitmap.getBitmap().recycle();
        }

        private void draw(Canvas canvas, TargetModel target, float scale, float alpha) {
            if (target.targetType == MmsiUtil.IS_ATON) {
                // An AtoN symbol is lifted by a sixth of its drawn height, so a base height of 48
                // at scale 1.0 moves up 8. The canvas state is restored in finally, so the shift
                // never carries over into later drawing.
                final float offset = -1 / 6f * scale * mBaseBitmap.getIntrinsicHeight();
                final int save = canvas.save();
                try {
                    canvas.translate(0, offset);
                    drawSymbol(canvas, target, scale, alpha);
                } finally {
                    canvas.restoreToCount(save);
                }
            } else {
                drawSymbol(canvas, target, scale, alpha);
            }
        }

        private void drawSymbol(Canvas canvas, TargetModel target, float scale, float alpha) {
            // Vessel types 31, 32 and 52 get the tug overlay.
            final boolean isTug = (target.vesselType == 31 || target.vesselType == 32 || target.vesselType == 52);
            final int color = targetTint(target);
            // The half sizes centre every layer on the canvas origin; a base height of 48 at scale
            // 0.5 gives halfHeight 12 and bounds from -12 to 12.
            int halfWidth = Math.round(mBaseBitmap.getIntrinsicWidth() * scale / 2);
            int halfHeight = Math.round(mBaseBitmap.getIntrinsicHeight() * scale / 2);

            // The mask is drawn first and tinted white, so the tinted base lies over a white
            // shape. setTint needs API 21, and older devices get the same solid colour from an
            // SRC_IN colour filter.
            if (mMaskBitmap != null) {
                mMaskBitmap.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mMaskBitmap.setTint(Color.WHITE);
                } else {
                    mMaskBitmap.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
                mMaskBitmap.draw(canvas);
            }

            mBaseBitmap.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBaseBitmap.setTint(color);
            } else {
                mBaseBitmap.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            // For example, an alpha of 0.4 becomes 102 out of 255.
            mBaseBitmap.setAlpha((int) (alpha * 255));
            mBaseBitmap.draw(canvas);

            // The fleet overlay takes the target colour, while no tint is set here on the
            // off-position, tug and lost overlays below.
            mFleetOverlay.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            if (target.isFleet) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mFleetOverlay.setTint(color);
                } else {
                    mFleetOverlay.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                mFleetOverlay.draw(canvas);
            }

            // An off-position target gets one of the two shared AtoN base bitmaps, chosen by the
            // virtual flag, drawn again over the tinted base.
            if (target.atonOffPosition) {
                final BitmapDrawable atonBase;
                if (target.atonVirtual) {
                    atonBase = mAtonMissingBase;
                } else {
                    atonBase = mAtonOffPositionBase;
                }
                atonBase.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                atonBase.draw(canvas);
            }

            if (isTug) {
                mTugOverlay.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                mTugOverlay.draw(canvas);
            }

            // The lost overlay is drawn last, so it lies above every other layer.
            if (target.lost) {
                mLostOverlay.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                mLostOverlay.draw(canvas);
            }
        }
    }
}
