/*
 * Empty class; it declares no fields, methods or annotations at all.
 */
package com.beltanex.watchmate.model;

public class ModelModule {
}
