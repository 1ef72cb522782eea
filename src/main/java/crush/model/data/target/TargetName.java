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
   * Throws NullPointerException when mmsi is absent or null.
   */
  void onParseComplete() {
    targetType = MmsiUtil.is(this.mmsi.intValue());
  }
}
