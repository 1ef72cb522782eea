/*
 * Draws AIS targets on the radar canvas. Each target gets a symbol that is positioned and rotated,
 * an optional dashed course projection, an optional selection bracket and a name label. The caller
 * fills one shared TargetDrawableContext with the canvas, transformations, hdgTrue, projection
 * minutes and an optional direction conversion, then calls draw for each target. draw copies the
 * target into a reused TargetModel, lets AisTargetSymbols choose the tint and draw the symbol, and
 * returns the target's screen point. The constructor builds the paints and the selection path once
 * from the radar_icon_rhythm dimension, and every draw call rewrites their colors, so calls on one
 * instance share that paint state.
 */
package com.beltanex.watchmate.ui.radar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.Target;

import crush.android.carto.AisTargetSymbols;
import crush.android.carto.model.TargetModel;
import crush.model.data.COG;
import crush.model.data.Direction;
import crush.util.MmsiUtil;

class TargetDrawable {

	/**
	 * Per-frame drawing state plus scratch objects reused across draw calls. The PointF that draw
	 * returns is tmpPointF, so the next draw overwrites its value.
	 */
	static class TargetDrawableContext {
		Context context;
		RadarView.Transformations transformations;
		Canvas canvas;
		float hdgTrue;
		Rect tmpRect1 = new Rect();
		float projectMinutes;
		Matrix tmpMatrix = new Matrix();
		float[] tmpPoint = new float[2];
		PointF tmpPointF = new PointF();
		Direction.ConversionContext conversionContext;
		COG toRecycle = new COG();
		TargetModel targetModel = new TargetModel();
	}

	TargetDrawable(Context context,AisTargetSymbols symbols) {
		mAisTargetSymbols = symbols;
		buildPaths(context);
	}

	/** Draws the target's name to the left of its view coordinates. */
	void drawLabel(TargetDrawableContext ctx, Target target, float alpha) {
		final PointF viewCoordinates = target.viewCoordinates;
		final String label = target.name;
		// Measures the label into tmpRect1 so it can be right-aligned. A 100 px wide label with a
		// rhythm of 2 px starts 120 px left of the target point: 10 rhythms of gap plus the label
		// width.
		mLabelPaint.getTextBounds(label, 0, label.length(), ctx.tmpRect1);
		mLabelPaint.setAlpha((int)(alpha * 255.0f));
		final int labelWidth = ctx.tmpRect1.width();
		final float x = viewCoordinates.x - 10 * mIconRhythm - labelWidth;
		final float y = viewCoordinates.y;
		ctx.canvas.drawText(label, x, y, mLabelPaint);
		// Puts the shared label paint back to full opacity so the next label does not inherit this
		// call's fade.
		mLabelPaint.setAlpha(0xff);
	}

	PointF draw(TargetDrawableContext ctx, Target target, float alpha, boolean selected) {
		// All translation and rotation happen between this save and the restoreToCount in finally,
		// so the caller's canvas matrix comes back unchanged even if parsing or drawing throws.
		final int saved = ctx.canvas.save();
		try {
			ctx.transformations.positionToPoint(target.position, mCurrentSpot);
			ctx.canvas.translate(mCurrentSpot.x, mCurrentSpot.y);

			// Maps the local origin, which is the target's position after the translation, through
			// the current canvas matrix to get the screen point that draw returns.
			ctx.tmpPoint[1] = ctx.tmpPoint[0] = 0;
			ctx.canvas.getMatrix(ctx.tmpMatrix);
			ctx.tmpMatrix.mapPoints(ctx.tmpPoint);
			ctx.tmpPointF.x = ctx.tmpPoint[0];
			ctx.tmpPointF.y = ctx.tmpPoint[1];

			TargetModel targetModel = ctx.targetModel;
			// parseInt throws NumberFormatException for an MMSI string that is not a decimal int,
			// and the finally block still restores the canvas.
			targetModel.mmsi = Integer.parseInt(target.mmsi);
			targetModel.vesselType = target.vesselType;
			targetModel.targetType = MmsiUtil.is(target.mmsi);
			targetModel.atonType = target.vesselType;
			targetModel.atonOffPosition = target.offPosition != null && target.offPosition;
			targetModel.atonVirtual = target.virtual;
			targetModel.dangerState = target.dangerState;
			targetModel.hasSog = target.sog != null;
			// hasSog keeps a missing SOG apart from a reported SOG of 0.
			targetModel.sog = target.sog != null ? target.sog : 0;
			targetModel.classA = target.targetType == Target.TARGET_TYPE_CLASS_A;
			targetModel.isFiltered = target.filteredState == Target.FILTERED_STATE_HIDE;
			targetModel.selected = selected;
			// Every field is set on each call because the same TargetModel instance still holds
			// the previous target's values.
			targetModel.lost = false;
			targetModel.isFleet = false;

			final Paint[] blue = mBlue;

			// The tint depends on the whole TargetModel, including dangerState and selected, and
			// it goes to all four paints and to the label paint.
			final int color = mAisTargetSymbols.targetTint(targetModel);
			for (Paint pen : blue) {
				pen.setAlpha((int)(alpha * 255.0f));
				pen.setColor(color);
			}
			mLabelPaint.setColor(color);

			// Class A and B targets turn to their COG and stay unrotated when COG is null. All
			// other targets turn by hdgTrue.
			if (isTargetTypeOriented(target.targetType)) {
				if (target.cog != null) {
					final Direction cog = target.cog;
					// A datum other than 1 is converted into toRecycle with makeRelativeTo when a
					// conversion context is set. Without a context, the raw direction is used.
					if (cog.datum != 1) {
						final Direction.ConversionContext cc = ctx.conversionContext;
						if (cc != null) {
							cog.makeRelativeTo(cc, ctx.toRecycle, 1);
							ctx.canvas.rotate(ctx.toRecycle.direction);
						} else {
							ctx.canvas.rotate(cog.direction);
						}
					} else {
						ctx.canvas.rotate(cog.direction);
					}
				}
			} else {
				ctx.canvas.rotate(ctx.hdgTrue);
			}

			mAisTargetSymbols.drawTarget(ctx.canvas,ctx.targetModel,alpha);

			// Drawn for class A or B targets that have a COG, or for any selected target, but only
			// when SOG is known. The line follows whatever rotation was applied above.
			if (doesTargetHaveProjectedCourse(target) || selected) {
				if (target.sog != null) {
					final Float sog = target.sog;
					// Length is the distance covered in projectMinutes at SOG, converted to
					// pixels. For example, 6 minutes at 10 gives 1 NM, which is 50 px at 50 px per
					// NM.
					final float courseVectorNMi = (ctx.projectMinutes / 60.0f) * sog;
					final float lengthPx = courseVectorNMi * ctx.transformations.mPixelsPerNM;
					// The end-point circle is requested only for a selected target that has both
					// CPA and TCPA.
					drawProjectedCourse(
						ctx.canvas, lengthPx, blue,
						selected && target.cpa != null && target.tcpa != null,
						ctx.targetModel.isFiltered,alpha);
				}
			}

			// Undoes the course rotation and draws the bracket from a fresh save, so the bracket
			// lines up with hdgTrue rather than with the target's course.
			if (selected) {
				ctx.canvas.restoreToCount(saved);
				final int savedB = ctx.canvas.save();
				ctx.canvas.translate(mCurrentSpot.x, mCurrentSpot.y);
				ctx.canvas.rotate(ctx.hdgTrue);
				drawSelected(ctx.canvas, blue);
				ctx.canvas.restoreToCount(savedB);
			}
		} finally {
			ctx.canvas.restoreToCount(saved);
		}
		return ctx.tmpPointF;
	}

	private boolean doesTargetHaveProjectedCourse(Target target) {
		return (target.targetType == Target.TARGET_TYPE_CLASS_A ||
			target.targetType == Target.TARGET_TYPE_CLASS_B) &&
			target.cog != null;
	}

	/**
	 * Every size is a multiple of radar_icon_rhythm, so the symbols scale with that dimension
	 * resource.
	 */
	private void buildPaths(Context context) {
		final Resources res = context.getResources();
		mIconRhythm = res.getDimension(R.dimen.radar_icon_rhythm);

		final float dashIntervals[] = new float[] { mIconRhythm * 2.0f, mIconRhythm * 2.0f };
		final float phase = 0;
		final PathEffect dashPathEffect = new DashPathEffect(dashIntervals,phase);

		// Four corner brackets around a square 16 rhythms wide centred on the target. Each leg is
		// 4 rhythms long, which leaves the middle 8 rhythms of every side open.
		mSelectedShape = new Path();
		Path p = mSelectedShape; // alias
		p.moveTo(mIconRhythm * -4.0f, mIconRhythm *  8.0f);
			p.lineTo(mIconRhythm * -8.0f, mIconRhythm * 8.0f);
			p.lineTo(mIconRhythm * -8.0f, mIconRhythm * 4.0f);
		p.moveTo(mIconRhythm * -8.0f, mIconRhythm * -4.0f);
			p.lineTo(mIconRhythm * -8.0f, mIconRhythm * -8.0f);
			p.lineTo(mIconRhythm * -4.0f, mIconRhythm * -8.0f);
		p.moveTo(mIconRhythm *  4.0f, mIconRhythm * -8.0f);
			p.lineTo(mIconRhythm *  8.0f, mIconRhythm * -8.0f);
			p.lineTo(mIconRhythm *  8.0f, mIconRhythm * -4.0f);
		p.moveTo(mIconRhythm *  8.0f, mIconRhythm *  4.0f);
			p.lineTo(mIconRhythm *  8.0f, mIconRhythm *  8.0f);
			p.lineTo(mIconRhythm *  4.0f, mIconRhythm *  8.0f);

		// Index roles: 0 is the fill and 1 the stroke used for the end-point circle and the
		// bracket, 2 is the dashed projection line, and 3 copies the color of 1 and adds a text
		// size.
		mBlue = new Paint[] { new Paint(), new Paint(), null, null };

		mBlue[0].setStyle(Paint.Style.FILL);
		mBlue[0].setColor(0xff88ccff);
		mBlue[1].setStyle(Paint.Style.STROKE);
		mBlue[1].setStrokeWidth(mIconRhythm);
		mBlue[1].setColor(Color.BLUE);
		// Copies stroke style, width and color from mBlue[1], then adds a dash of 2 rhythms on and
		// 2 off.
		mBlue[2] = new Paint(mBlue[1]);
		mBlue[2].setStrokeWidth(mIconRhythm);
		mBlue[2].setPathEffect(dashPathEffect);
		mBlue[3] = new Paint();
		mBlue[3].setColor(mBlue[1].getColor());
		mBlue[3].setTextSize(mIconRhythm * 6);

		mBlue[0].setAntiAlias(true);
		mBlue[1].setAntiAlias(true);
		mBlue[2].setAntiAlias(true);
		mBlue[3].setAntiAlias(true);

		mLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mLabelPaint.setTextSize(mIconRhythm * 6);
		mLabelPaint.setAntiAlias(true);
	}

	private boolean isTargetTypeOriented(int targetType) {
		return targetType == Target.TARGET_TYPE_CLASS_A ||
			targetType == Target.TARGET_TYPE_CLASS_B;
	}

	private void drawProjectedCourse(Canvas canvas, float lengthPx, Paint[] blue,
			boolean distinguish, boolean filtered,float alpha) {
		// A filtered target gets a 1 px line at half opacity. For example, alpha 0.8 gives 102
		// instead of 204.
		if (filtered) {
			blue[2].setStrokeWidth(1);
			blue[2].setAlpha((int)(128.0f * alpha));
		} else {
			blue[2].setStrokeWidth(mIconRhythm);
			blue[2].setAlpha((int)(255.0f * alpha));
		}
		canvas.drawLine(0, 0, 0, -lengthPx, blue[2]);
		if (distinguish) {
			// Stroke first, then fill at the same radius, so the fill covers the inner half of the
			// stroke.
			canvas.drawCircle(0, -lengthPx, 2 * mIconRhythm, blue[1]);
			canvas.drawCircle(0, -lengthPx, 2 * mIconRhythm, blue[0]);
		}
	}

	private void drawSelected(Canvas canvas, Paint[] blue) {
		canvas.drawPath(mSelectedShape, blue[1]);
	}

	private PointF mCurrentSpot = new PointF();
	private Path mSelectedShape;
	private Paint mLabelPaint = new Paint();
	private float mIconRhythm;
	private Paint[] mBlue;
	private final AisTargetSymbols mAisTargetSymbols;
}
