/*
 * An empty class whose instances carry no data, so only their type distinguishes them.
 */
package com.beltanex.watchmate.model;

public class NoSelectedTarget {
}
