/*
 * Toolbar whose title scrolls as a marquee instead of being cut off. Each setTitle call first sets
 * the title through Toolbar. Until one attempt succeeds, it then reads Toolbar's private
 * mTitleTextView by reflection and sets marquee ellipsizing with endless repeat. Finally it
 * selects that view so the marquee runs.
 */
package lanvanix.allvidplay.musichdplayer.view_controllers;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class VideoMarqueeToolbar extends Toolbar{
    /**
     * Set only by installMarquee; it stays null until reflection finds a created title view.
     */
    TextView titleView;
    public VideoMarqueeToolbar(Context context) {
        super(context);
    }

    public VideoMarqueeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMarqueeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Becomes true after the first successful installMarquee, so the reflection is not repeated.
     */
    boolean marqueeApplied = false;
    public void startMarquee(){
        if (titleView != null) {
            titleView.setSelected(true);
        }
    }
    @Override
    public void setTitle(int resId) {
        // Installed after super.setTitle, which creates the title view for a non-empty title.
        // Retried on each setTitle until it succeeds: with no title view yet, installMarquee
        // lands in the NullPointerException catch.
        super.setTitle(resId);
        if (!marqueeApplied) {
            marqueeApplied = installMarquee();
        }
        startMarquee();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (!marqueeApplied) {
            marqueeApplied = installMarquee();
        }
        startMarquee();
    }

    private boolean installMarquee() {
        //Use reflection to get the title TextView within the Toolbar
        boolean result = true;
        try {
            final Field titleViewField = Toolbar.class.getDeclaredField("mTitleTextView");
            titleViewField.setAccessible(true);
            titleView = (TextView) titleViewField.get(this);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee repeat indefinitely.
            titleView.setMarqueeRepeatLimit(-1);
        } catch (NoSuchFieldException e) {
            result = false;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            result = false;
            e.printStackTrace();
        } catch (NullPointerException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

}
