/*
 * Supplies a two-tab pager: tab 0 holds a FolderListFragment titled with the Video string, and tab
 * 1 holds a MusicFolderFragment titled with the music string.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import lanvanix.allvidplay.musichdplayer.R;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private Context context;

	public TabPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int i) {

		// Decide which fragment to add based on the tab number
		if (i == 0) {
			// Any index other than 0 gives a MusicFolderFragment; getCount keeps indexes at 0 and
			// 1.
			return new FolderListFragment();
		} else {
			return new MusicFolderFragment();
		}
	}

	@Override
	public int getCount() {
		// No of Tabs
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return context.getString(R.string.Video);

		case 1:
			return context.getString(R.string.music);
		}
		// Positions outside 0 and 1 have no title.
		return null;
	}
}
