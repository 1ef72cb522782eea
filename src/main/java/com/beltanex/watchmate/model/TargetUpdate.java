package com.beltanex.watchmate.model;

/**
 * Indicates that a target has been updated.
 */
public class TargetUpdate {
	public Target target;

	TargetUpdate(Target target) {
		this.target = target;
	}
}
