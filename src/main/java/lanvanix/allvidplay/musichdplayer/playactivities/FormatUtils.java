/*
 * Turns byte counts and millisecond durations into short display strings.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * Picks a 1024-based unit from the logarithm: 1536 gives log10(1536)/log10(1024) ≈ 1.06, so
     * index 1 and "1.5 KB". Sizes of 0 or less return "0".
     */
    public static String formatFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Input is milliseconds: 3,725,000 gives "01:02:05", while 65,000 has no hour part and gives
     * "01:05".
     */
    public static String formatDuration(int duration) {
        int minutes = (duration % (1000*60*60)) / (1000*60);
        int seconds = ((duration % (1000*60*60)) % (1000*60) / 1000);
        if ((duration / (1000*60*60)) > 0) {
            return String.format("%02d:%02d:%02d", (duration / (1000*60*60)), minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }

    }
}
