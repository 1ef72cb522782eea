/*
 * Settings for one named alarm criteria within a profile, giving cpa, tcpa, range and speed limits
 * that each have an ignore flag. criteriaName is a plain string, and the lowercase constants below
 * hold its named values.
 */
package crush.model.data.profiles;

import crush.model.data.ControlType;

public class AlarmCriteriaControl extends ControlType {


  public String profileName;

  /**
   * One of GUARD, WARNING, DANGER
   */
  public String criteriaName;

  public static final String CRITERIA_NAME_GUARD   = "guard";
  public static final String CRITERIA_NAME_WARNING = "warning";
  public static final String CRITERIA_NAME_DANGER  = "danger";

  public boolean ignoreCpa;
  public boolean ignoreTcpa;
  public boolean ignoreRange;
  public boolean ignoreSpeed;

  public float cpa;
  public int tcpa;
  public float range;
  public float speed;
}
