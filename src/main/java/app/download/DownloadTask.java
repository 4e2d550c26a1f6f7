package app.download;

/** One download as the download client reports it. */
public class DownloadTask {
    public long id;
    public String filePath;
    public long totalBytes;
    /**
     * Progress is currentBytes out of totalBytes, e.g. 512 of 2048.
     */
    public long currentBytes;
    public String errorMessage;
    public int waitReason;
}
