package com.beltanex.watchmate.anchorwatch;

import crush.model.data.ObservedPosition;
import crush.model.data.position.VesselPosition;
import crush.model.data.position.VesselPositionAccumulator;

/**
 * Implemented by the anchor watch screen and driven only by the presenter. Distances are in meters
 * and angles in degrees.
 */
interface AnchorWatchView {

    /* ------ transitions: figure drawing ----- */

    void showAnchor(boolean anchorShown);
    /**
     * enable or disable map panning -- and anchor position change -- by user swipe
     */
    void setEnablePanning(boolean enablePanning);
    /**
     * when choosing to drop or lift anchor
     */
    void setDropRaiseAnchorControl(boolean raise);
    /**
     * pop up dialog to confirm the anchor action
     */
    void showAnchorSetConfirmation();
    /**
     * present popup so user can see anchor position set by panning
     */
    void showAnchorSetConfirmation(final VesselPosition panPositionUnderway);
    /**
     * show confirmation right away, without popup
     */
    void dropAnchor();
    /**
     * cancel anchor function
     */
    void cancelAnchorPositioning();

    /* ------ ----- */

    void toast(String msg);

    /* ------ updates: figure drawing ----- */

    void setOutsideAlarmRadius(boolean exceeded);
    /**
     * 0 when neither a usable heading nor COG is known.
     */
    void setVesselOrientation(final float degrees);
    void setDrawBreadcrumbsAtBow(final boolean drawsAtBow);
    /**
     * view range; larger than the alarm radius
     */
    void setRangeMeters(final float meters);
    /**
     * the range circle
     */
    void setAlarmRadiusMeters(final float radius);
    void setAnchorPosition(final ObservedPosition anchorPosition);
    /**
     * This is the vessel, or its bow when it has an offset, until the anchor is set. From then on
     * it is the anchor.
     */
    void setOrigin(final ObservedPosition vesselPositionUnderway);
    void setVesselPosition(ObservedPosition position);
    void setBreadcrumbs(VesselPositionAccumulator breadcrumbs);
    /**
     * In seconds, on the same scale as position times.
     */
    void setEarliestBreadcrumbTime(long time);
    void invalidatePlotter();

    /* ------ updates: legend/controls ----- */

    void setBearingToAnchor(float bearing);
    void clearBearingToAnchor();
    /**
     * In meters, from the vessel, or its bow, to the anchor.
     */
    void setDistanceToAnchor(float range);
    void clearDistanceToAnchor();
    void setDepth(float correctedDepth);
    void clearDepth();
    /**
     * atBow is true for the bow-offset drawables.
     */
    void setVesselDrawable(int drawable, boolean atBow);

    /* ------ init ----- */

    void setAllowableAlarmRadii(String[] labels, float[] values);
}
