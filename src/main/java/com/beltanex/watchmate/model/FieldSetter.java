package com.beltanex.watchmate.model;

/**
 * Implemented by model objects that need to parse themselves from XML.
 */
public interface FieldSetter {
    public void setFieldValue(String fieldName, String text);
}
