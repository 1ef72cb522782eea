/*
 * Position record that adds an optional bow offset, held as two metre counts, to an observed
 * position. Both offsets start at a sentinel, and after parsing the hasBowOffset flag is
 * recomputed from whether the JSON overwrote both of them.
 */
package crush.model.data.position;

import crush.model.RetainForSeconds;
import crush.model.data.ObservedPosition;

/**
 * Like a regular observed position, but with explicitly named fields for purposes of serialization
 */
@RetainForSeconds(RetainForSeconds.DEFAULT)
public class VesselPosition extends ObservedPosition {

  public ObservedPosition bowPosition;

  public int latBowOffsetMeters = INVALID_OFFSET;

  public int lonBowOffsetMeters = INVALID_OFFSET;

  public boolean hasBowOffset;

  /**
   * Sentinel for an offset the JSON never supplied; the field initialisers above use it and
   * onParseComplete tests for it.
   */
  private static final int INVALID_OFFSET = Integer.MAX_VALUE;

  public VesselPosition() {}


  public VesselPosition(VesselPosition copy) {
    this.latitude = copy.latitude;
    this.longitude = copy.longitude;
    this.time = copy.time;
    this.latBowOffsetMeters = copy.latBowOffsetMeters;
    this.lonBowOffsetMeters = copy.lonBowOffsetMeters;
    this.hasBowOffset = copy.hasBowOffset;
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  protected void onParseComplete() {
    super.onParseComplete();
    // bow beam offset
    hasBowOffset = latBowOffsetMeters != INVALID_OFFSET && lonBowOffsetMeters != INVALID_OFFSET;
    // Example: da=12 without do leaves the longitude offset at the sentinel, so hasBowOffset is
    // false and both offsets become 0.
    if (!hasBowOffset) {
      // don't have an offset
      latBowOffsetMeters = lonBowOffsetMeters = 0;
    }
  }

  @Override
  protected void onPreJsonSerialize() {
    super.onPreJsonSerialize();
  }
}
