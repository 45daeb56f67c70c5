package com.beltetor.geometry.utility;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system UI (status and navigation bars, and the action bar) of an activity
 * through its anchor view, and tells the listener each time the UI is shown or hidden, by these
 * calls or by the system (a swipe that brings the bars back).
 */
public class SystemUiHider {
	private static final String TAG = "utility.SystemUiHider";

	private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LOW_PROFILE;

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	private final Activity mActivity;
	private final View mAnchorView;
	private OnVisibilityChangeListener mListener;
	private boolean mVisible = true;

	/**
	 * The flags are the caller's choice of hiding; the bars are always hidden the same way here.
	 */
	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider(activity, anchorView);
	}

	private SystemUiHider(Activity activity, View anchorView) {
		mActivity = activity;
		mAnchorView = anchorView;
	}

	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
				if (visible != mVisible)
					changed(visible);
			}
		});
	}

	public void hide() {
		mAnchorView.setSystemUiVisibility(HIDE_FLAGS);
		changed(false);
	}

	private void show() {
		mAnchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		changed(true);
	}

	public void toggle() {
		if (mVisible)
			hide();
		else
			show();
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mListener = listener;
	}

	private void changed(boolean visible) {
		MyLog.v(TAG, "visible: " + visible);
		mVisible = visible;
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null) {
			if (visible)
				actionBar.show();
			else
				actionBar.hide();
		}
		if (mListener != null)
			mListener.onVisibilityChange(visible);
	}
}
