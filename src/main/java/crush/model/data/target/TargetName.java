/*
 * Holds a target's mmsi, name and call sign as parsed from JSON, with targetType derived from the
 * mmsi once parsing ends.
 */
package crush.model.data.target;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;
import crush.util.MmsiUtil;

@RetainForSeconds(60 * 60)
public class TargetName extends JsonValueType {

  public Integer mmsi;

  public String name;

  public String callSign;

  public int targetType;

  /**
   * Without an mmsi, targetType stays IS_OTHER.
   */
  void onParseComplete() {
    if (this.mmsi != null) {
      targetType = MmsiUtil.is(this.mmsi.intValue());
    }
  }
}
