/*
 * Plain data holder for one folder's summary: its name, its path, how many media files it holds,
 * and the combined size and duration of those files; every field keeps its Java default of null or
 * 0 until a setter runs, and nothing checks the totals against the files.
 */
package lanvanix.allvidplay.musichdplayer.model;

/**
 * A folder that holds media files, with the count, size and duration of those files.
 */
public class Folder {
    private String folderName;
    private String folderPath;
    private int fileCount;
    /**
     * Held as a long, as MediaFile's size is, so a sum over many files does not overflow the way
     * an int would past 2147483647.
     */
    private long totalSize;
    /**
     * Milliseconds.
     */
    private long totalDuration;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }
}
