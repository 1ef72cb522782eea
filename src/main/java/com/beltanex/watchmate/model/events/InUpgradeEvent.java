/*
 * Carries no data; posting an instance is the whole message, told apart by its type.
 */
package com.beltanex.watchmate.model.events;

public class InUpgradeEvent {
}
