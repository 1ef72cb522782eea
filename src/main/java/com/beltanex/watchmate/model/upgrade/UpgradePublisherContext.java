/*
 * Mutable state for one upgrade transfer: the streams in use, counters for files and bytes, the
 * current message texts, an event bus and a thread. Everything is held in public fields with no
 * locking.
 */
package com.beltanex.watchmate.model.upgrade;

import com.beltanex.watchmate.io.MarkableFileInputStream;
import com.squareup.otto.Bus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.OutputStream;

public class UpgradePublisherContext {
    public BufferedWriter writer;
    public OutputStream binaryWriter;
    public BufferedReader reader;
    public int _index;
    public String _fileID;
    public String _fullPath;
    public long _fileLength;
    public long _transfered;
    public int _numberOfFiles;
    public int _processIndex;
    public int _notifierCount;
    public int _lastBlockSize;
    public boolean _inUnpacking;
    public boolean _lastFileFlag;
    public String _completionMessage;
    public UpgradeProcessType endProcessFinalizeType;
    public String _storageFolder;
    public FileInputStream fileInputStream;
    public MarkableFileInputStream _markableFileInputStream;
    public boolean _completedSend;
    public UpgradeUPGDOkInfo  _upgradeUPGDOkInfo;
    public UpgradeBinaryInfo _upgradeBinaryInfo;
    public Thread thread;
    public Bus _bus;

    public String _overallProcessMessage;
    public String _currentProcessMessage;

    public UpgradePublisherContext() {

    writer = null;
    binaryWriter = null;
    reader = null;
    _index = 0;

    _transfered = 0L;
    _processIndex = 0;
    _notifierCount = 0;
    // Block size starts at 4096 bytes, while the other counters start at zero.
    _lastBlockSize = 4096;

    _inUnpacking = false;


    _completionMessage = null;
    // Finish type defaults to chaining. Fields not set here, such as _fileID, _fileLength,
    // _numberOfFiles and _lastFileFlag, keep Java's defaults of null, zero or false.
    endProcessFinalizeType = UpgradeProcessType.UPGRADE_CHAIN;

    fileInputStream = null;
    _markableFileInputStream = null;
    _completedSend = false;
    thread = null;
    _bus = null;
    }
}
