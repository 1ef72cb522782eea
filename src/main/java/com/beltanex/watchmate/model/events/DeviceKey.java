package com.beltanex.watchmate.model.events;

/**
 * Description: A holder for the device key
 */
public class DeviceKey {

    /**
     * Public and mutable. The constructor sets it, but any holder may reassign it.
     */
    public String key;

    public DeviceKey(String key) {
        this.key = key;
    }
}
