/*
 * Declares an empty module class that has no members and no behavior.
 */
package com.beltanex.watchmate.xponder;

public class TransponderModule {

}
