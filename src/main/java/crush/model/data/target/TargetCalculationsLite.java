/*
 * Subclass of TargetCalculations that adds no fields and has its own mapper and a 600-second
 * retention annotation.
 */
package crush.model.data.target;

import crush.model.RetainForSeconds;

@RetainForSeconds(600) // 10 minutes
public class TargetCalculationsLite extends TargetCalculations
{
}
