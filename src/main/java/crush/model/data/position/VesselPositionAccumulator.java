/*
 * Collects VesselPositionHistory values, treating the shared CLEAR_HISTORY instance as an
 * identity-compared command that empties the history rather than adding to it.
 */
package crush.model.data.position;

import crush.model.data.AbstractAccumulator;

/**
 * Allow for no track history
 */
public class VesselPositionAccumulator extends AbstractAccumulator<VesselPositionHistory> {

  public static final VesselPositionHistory CLEAR_HISTORY = new VesselPositionHistory();

  public VesselPositionAccumulator() {
    super(VesselPositionHistory.class);
  }

  @Override
  public void add(VesselPositionHistory value) {
    if (value == CLEAR_HISTORY) {
      super.clear();
    } else {
      super.add(value);
    }
  }
}
