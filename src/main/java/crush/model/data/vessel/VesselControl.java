/*
 * Adds a call sign, mmsi, name, integer type and optional size to ControlType's fields, under a
 * 3600-second retention annotation; VesselSize groups four float dimensions.
 */
package crush.model.data.vessel;

import crush.model.RetainForSeconds;
import crush.model.data.ControlType;

@RetainForSeconds(3600)
public class VesselControl extends ControlType {
      public String callSign;
      public int mmsi;
      public String name;
      public VesselSize size;
      public int type;
      public static class VesselSize {
            public float a;
            public float b;
            public float c;
            public float d;
      }
}
