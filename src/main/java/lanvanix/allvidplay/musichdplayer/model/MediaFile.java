/*
 * Carries one media entry from screen to screen, filled field by field through setters; because it
 * is Serializable, a whole ArrayList of these goes into an intent extra, as VideoPlayerActivity
 * reads FOLDER_ITEMS and hands the same list on to the floating window.
 */
package lanvanix.allvidplay.musichdplayer.model;

import java.io.Serializable;

/**
 * One video or audio file from MediaStore. Serializable, so lists of it travel as intent extras.
 */
public class MediaFile implements Serializable {
    private int id;
    private long size;
    /**
     * Milliseconds.
     */
    private int duration;
    private String fileName;
    private String filePath;
    private String folderName;
    private String folderPath;
    private String thumbnail;
    /**
     * Milliseconds from the start, as last left in the player.
     */
    private int playbackPosition;

    public void setId(int id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * An int of milliseconds tops out at 2147483647 ms, about 24.8 days; a value of 65000 stands
     * for 1:05.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getPlaybackPosition() {
        return playbackPosition;
    }

    /**
     * VideoPlayerActivity fills this from the video view's current position in onPause, just
     * before saving the item, so the value is only fresh at that moment.
     */
    public void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }
}
