/*
 * Reads a vessel's two dimensions from free text holding a first and a last number. When a quote
 * follows the first number both values are converted from feet to metres; otherwise they stay in
 * metres, and unreadable text returns one shared no-size instance.
 */
package com.beltanex.watchmate.model;

import crush.util.LengthUnit;

/**
 * Size of a target
 */
public class TargetSize {

	private static final TargetSize NO_TARGET_SIZE = new TargetSize(0,0,false);
	
	public final float majorDimensionMeters, minorDimensionMeters;
	
	public final boolean hasSize;
	
	public TargetSize(float majorDimensionMeters, float minorDimensionMeters, boolean hasSize) {
		this.majorDimensionMeters = majorDimensionMeters;
		this.minorDimensionMeters = minorDimensionMeters;
		this.hasSize = hasSize;
	}
	
	/**
	 * The first number runs from index 0 through the digits after it, and the second is the last
	 * run of digits. For "12m x 4m", i1 is 2, i3 is 6 and i2 is 7, giving 12 and 4 metres. A lone
	 * number such as "12" fails i3 > i1, and a non-numeric first character fails parsing; both
	 * yield NO_TARGET_SIZE.
	 */
	public static TargetSize parseFromTrasponderString(String dimensions) {
		try {
			int i1 = 1;
			while(i1 < dimensions.length() && Character.isDigit(dimensions.charAt(i1)))
				++i1;
			int i2 = dimensions.length() -1;
			while(i2 >= 0 && !Character.isDigit(dimensions.charAt(i2)))
				--i2;
			int i3 = i2;
			++i2;
			while(i3 >= 0 && Character.isDigit(dimensions.charAt(i3)))
				--i3;
			++i3;
			
			if(i1 > 0 && i3 > i1 && i2 > i3) {
				float dimension1 = Float.parseFloat(dimensions.substring(0, i1));
				float dimension2 = Float.parseFloat(dimensions.substring(i3, i2));
				if(dimensions.charAt(i1) == '\'') {
					//Translate from feet to meters
					dimension1 = (float) LengthUnit.FEET.toMeters(dimension1);
					dimension2 = (float) LengthUnit.FEET.toMeters(dimension2);
				}
				return new TargetSize(dimension1,dimension2,true);
			}
			
		}
		catch(NumberFormatException nfe) {
			//Ignore parse error
		}
		return NO_TARGET_SIZE;
	}
}
