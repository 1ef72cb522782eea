/*
 * Three ways an upgrade run can finish; UPGRADE_CHAIN is the publisher context's default.
 */
package com.beltanex.watchmate.model.upgrade;

public enum UpgradeProcessType {
    UPGRADE_CHAIN,
    UPGRADE_REBOOT,
    UPGRADE_BOOTPOKE;
}
