/*
 * Describes one step of a file download: a status from the constants below plus, depending on the
 * constructor, a progress percentage or the saved file's name and folder.
 */
package com.beltanex.watchmate.model.events;

public class DownloadFileEvent {

    /**
     * Start, progress and completion codes are zero or positive; error and cancel codes are
     * negative.
     */
    public static final int STATUS_DOWNLOAD_COMPLETED = 3;
    public static final int STATUS_DOWNLOAD_PROGRESS_MADE = 1;
    public static final int STATUS_DOWNLOAD_START = 0;
    public static final int STATUS_DOWNLOAD_ERROR = -1;
    public static final int STATUS_DOWNLOAD_CANCELLED = -2;

    private int _status;
    private Integer _percentage;

    private String _outputFilename;
    private String _storageFolder;


    public DownloadFileEvent(int status) {
        _status = status;
    }

    public DownloadFileEvent(int status, Integer percentage) {
        _status = status;
        _percentage = percentage;
    }

    public DownloadFileEvent(int status, String outputFilename, String storageFolder) {
        _status = status;
        _outputFilename = outputFilename;
        _storageFolder = storageFolder;
    }

    public int getPercentage() {
        return _percentage;
    }

    public int getStatus() {
        return _status;
    }

    public String getOutputFilename() {
        return _outputFilename;
    }

    public String getStorageFolder() {
        return _storageFolder;
    }

}
