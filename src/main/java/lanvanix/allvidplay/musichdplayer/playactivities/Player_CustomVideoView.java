/*
 * A VideoView that adds setSurfaceSize, which fixes its SurfaceHolder's buffer to the given width
 * and height; its two constructors serve code and XML inflation.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class Player_CustomVideoView extends VideoView {
    public Player_CustomVideoView(Context context) {
        super(context);
    }
    public void setSurfaceSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }

    public Player_CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
