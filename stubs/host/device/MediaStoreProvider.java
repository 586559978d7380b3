// Stand-in for the device's MediaStore, which Robolectric lacks: a ContentProvider for the authority
// "media" that lists the video and audio files under the folder named by the system property
// media.dir. File type and duration come from each file's own header (MP4, WAV). Like a device's
// media framework, it also tells Robolectric's MediaPlayer each listed file's duration.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Selection, its arguments and sortOrder are ignored, unlike the platform MediaStore, which
     * filters and orders by them. Every call lists all matching files, in name order within each
     * folder.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPathSegments().contains("video");
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        String dir = System.getProperty("media.dir");
        if (dir != null) {
            addFiles(cursor, new File(dir), video);
        }
        return cursor;
    }

    private void addFiles(MatrixCursor cursor, File dir, boolean video) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(cursor, file, video);
                continue;
            }
            long[] header = readHeader(file);
            if (header == null || (header[0] == 1) != video) {
                continue;
            }
            int duration = (int) header[1];
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
            MatrixCursor.RowBuilder row = cursor.newRow();
            // _ID comes from the row count of this one result, not a lasting id as MediaStore
            // gives, so one file can get another id in another query.
            row.add(MediaStore.MediaColumns._ID, cursor.getCount());
            row.add(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.add(MediaStore.MediaColumns.SIZE, file.length());
            row.add(MediaStore.MediaColumns.DURATION, duration);
        }
    }

    /** The duration in ms that a WAV or MP4 file's header gives, or -1 for other files. */
    public static int durationOf(File file) {
        long[] header = readHeader(file);
        return header == null ? -1 : (int) header[1];
    }

    /** {1 for video or 0 for audio, duration in ms}, or null when the file is neither WAV nor MP4. */
    private static long[] readHeader(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int first = in.readInt();
            String second = fourCC(in);
            String third = fourCC(in);
            if (first == 0x52494646 && "WAVE".equals(third)) {
                return readWav(in);
            }
            if ("ftyp".equals(second)) {
                in.skipBytes(first - 12);
                return new long[]{third.startsWith("M4A") ? 0 : 1, readMp4Duration(in)};
            }
        } catch (IOException e) {
            // Too short or unreadable: not a media file.
        }
        return null;
    }

    private static long[] readWav(DataInputStream in) throws IOException {
        long byteRate = 0;
        while (true) {
            String id = fourCC(in);
            long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            if ("data".equals(id)) {
                return new long[]{0, size * 1000 / byteRate};
            }
            if ("fmt ".equals(id)) {
                in.skipBytes(8);
                byteRate = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                size -= 12;
            }
            in.skipBytes((int) (size + (size & 1)));
        }
    }

    /** Walks the boxes down to moov/mvhd and returns duration / timescale in ms. */
    private static long readMp4Duration(DataInputStream in) throws IOException {
        while (true) {
            long size = in.readInt() & 0xFFFFFFFFL;
            String type = fourCC(in);
            if ("moov".equals(type)) {
                continue;
            }
            if ("mvhd".equals(type)) {
                boolean wide = in.readInt() >>> 24 == 1;
                in.skipBytes(wide ? 16 : 8);
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = wide ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                return duration * 1000 / timescale;
            }
            in.skipBytes((int) (size - 8));
        }
    }

    private static String fourCC(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, "ISO-8859-1");
    }

    /**
     * Nothing is typed or stored here: getType and insert give null, and delete and update give 0.
     * The platform MediaStore instead answers with MIME types and changes its rows.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
