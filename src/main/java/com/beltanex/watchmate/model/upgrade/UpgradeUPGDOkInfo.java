/*
 * Six public int fields, zero until assigned, grouping protocol, wait, block size and port
 * numbers.
 */
package com.beltanex.watchmate.model.upgrade;

public class UpgradeUPGDOkInfo {
    public int protocol;
    public int wait;
    public int blocksize;
    public int newport;
    public int reserved1;
    public int reserved2;
}
