/*
 * Immutable record of one catalog entry: the constructor sets all three fields and nothing changes
 * them afterwards.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

/**
 * One app of the catalog grid: its name, its package and the URL of its icon.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private String appIcon;

    /**
     * Arguments go in name, package, icon order; swapping the two strings compiles without
     * complaint.
     */
    public AppInfo(String appName, String packageName, String appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
