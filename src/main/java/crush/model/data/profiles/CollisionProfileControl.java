/*
 * Control holding the name of the active collision profile; the constants give the four profile
 * names as lowercase strings.
 */
package crush.model.data.profiles;

import crush.model.data.ControlType;

public class CollisionProfileControl extends ControlType {

  /**
   * Current profile
   */
  public String profileName;

  public static final String PROFILE_NAME_ANCHOR  = "anchor";
  public static final String PROFILE_NAME_COASTAL = "coastal";
  public static final String PROFILE_NAME_HARBOR  = "harbor";
  public static final String PROFILE_NAME_OFFSHORE= "offshore";



}
