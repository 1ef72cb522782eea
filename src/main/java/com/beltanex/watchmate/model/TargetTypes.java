/*
 * Lists the same named categories and inclusive code ranges as TargetType. Its single-code
 * constructor sets both bounds to that code, and it offers no lookup method.
 */
package com.beltanex.watchmate.model;

/**
 * Converts the target types to a simpler concept.
 */
public enum TargetTypes {
	WIG(20, 29),
	FISHING(30),
	TOWING(31),
	TOWING_200m(32),
	DREDGING(33),
	DIVING(34),
	MILITARY(35),
	SAILING_VESSEL(36),
	PLEASURE_CRAFT(37),
	HIGH_SPEED_CRAFT(40,49),
	PILOT(50),
	SEARCH_RESUCE(51),
	TUG(52),
	PORT_TENDER(53),
	ANTI_POLLUTION(54),
	LAW_ENFORCEMENT(55),
	LOCAL(56, 57),
	MEDICAL_TRANSPORT(58),
	GOVERNMENT(59),
	PASSENGER(60, 69),
	CARGO(70, 79),
	TANKER(80,89),
	OTHER(90, 99);

	public final int minId, maxId;
	private TargetTypes(int minId, int maxId) {
		this.minId = minId;
		this.maxId = maxId;
	}

	private TargetTypes(int app) {
		this.minId = app;
		this.maxId = app;
	}
	
}
