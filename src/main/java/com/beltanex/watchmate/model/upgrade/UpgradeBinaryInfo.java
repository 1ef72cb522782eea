/*
 * Four public strings describing an upgrade binary, all null until set.
 */
package com.beltanex.watchmate.model.upgrade;

public class UpgradeBinaryInfo {
    public String device;
    public String checkSum;
    public String version;
    public String upgradeType;
}
