/*
 * Position while underway, adding course, heading, speed and variation to a VesselPosition. After
 * parsing, a missing var is taken from magneticVariation, so JSON holding only magneticVariation
 * ends with both fields referring to that one value.
 */
package crush.model.data.position;

import crush.model.RetainForSeconds;
import crush.model.data.COG;
import crush.model.data.Heading;
import crush.model.data.SOG;
import crush.model.data.Variation;

@RetainForSeconds(RetainForSeconds.DEFAULT)
public class VesselPositionUnderway extends VesselPosition {

  // used as var when var is absent
  public Variation magneticVariation;
  // course, heading, variation and speed
  public COG   cog;
  public Heading hdg;
  public Variation var;
  public SOG   sog;

  @Override
  protected void onParseComplete() {
    super.onParseComplete();

    if (var == null && magneticVariation != null) {
      var = magneticVariation;
    }

  }

  @Override
  protected void onPreJsonSerialize() {
    super.onPreJsonSerialize();
  }

}
