/*
 * Lists the available simulation names together with the one currently in use.
 */
package crush.model.data.device;

import crush.model.data.JsonValueType;

public class Simulations extends JsonValueType {
    public String currentSimulation;
    public String[] simulation;

}
