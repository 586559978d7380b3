/*
 * Shows a list of AppInfo entries in a RecyclerView, each row a name and a Glide-loaded icon. It
 * also supplies a touch listener that turns taps and long presses on a row into ItemClickCallback
 * calls with the row's view and position. The adapter and listener are independent, and a caller
 * attaches both to the same RecyclerView.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppViewHolder> {

	private ArrayList<AppInfo> apps;
	private Context context;

	public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
		this.apps = apps;
		this.context = context;
	}

	/**
	 * Sees every touch event before the RecyclerView and feeds it to one GestureDetector;
	 * onInterceptTouchEvent always returns false, so scrolling and child touches still work.
	 */
	public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
		private GestureDetector gestureDetector;
		private ItemClickCallback callback;

		public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickCallback callback) {
			this.callback = callback;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Returning true makes gestureDetector.onTouchEvent report true on the up
					// event of a tap, which is the signal onInterceptTouchEvent uses to fire
					// onItemClick.
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {

					// Long presses come from the detector itself rather than from
					// onInterceptTouchEvent, so the child is looked up here from the press
					// coordinates.
					View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

					if (childView != null && callback != null) {
						callback.onItemLongClick(childView, recyclerView.getChildPosition(childView));
					}

				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

			View childView = rv.findChildViewUnder(e.getX(), e.getY());

			if (childView != null && callback != null && gestureDetector.onTouchEvent(e)) {
				callback.onItemClick(childView, rv.getChildPosition(childView));
			}

			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {

		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}
	}

	public interface ItemClickCallback {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aditem, parent, false);
		return new AppViewHolder(v);
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, int position) {

		holder.appName.setText(apps.get(position).getAppName());
		// Selecting the TextView lets marquee scrolling run when the layout asks for it.
		holder.appName.setSelected(true);

		// Icons skip Glide's disk cache and are decoded at 200x200, then center-cropped.
		Glide.with(context).load(apps.get(position).getAppIcon()).diskCacheStrategy(DiskCacheStrategy.NONE).override(200, 200).centerCrop()
				.into(holder.appIcon);

	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	public class AppViewHolder extends RecyclerView.ViewHolder {

		private TextView appName;
		private ImageView appIcon;

		public AppViewHolder(View itemView) {
			super(itemView);

			appName = (TextView) itemView.findViewById(R.id.appName1);
			appIcon = (ImageView) itemView.findViewById(R.id.appIcon1);

		}
	}
}
