package crush.model.data.position;

/**
 * History of track position
 */
public class VesselPositionHistory extends VesselPosition {

  /**
   * Only delegates, so parsing behaves exactly as for VesselPosition.
   */
  @Override
  protected void onParseComplete() {
    super.onParseComplete();
  }

}
