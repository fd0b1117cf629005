package app.download;

import java.io.Serializable;

/**
 * One queued download: its address, and the file name and extension it is saved under.
 */
public class DownloadItem implements Serializable {
    /**
     * Name without the dot and extension; the saved file is named fileName + "." + extension.
     */
    public String fileName;
    public String extension;
    public String url;
}
