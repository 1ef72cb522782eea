/*
 * An empty class that declares no fields, methods or annotations.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

public class NMEAAdaptersModule {
}
