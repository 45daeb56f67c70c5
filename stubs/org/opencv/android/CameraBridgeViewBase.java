package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.Arrays;

/*
 * Stand-in for OpenCV's Android camera bridge and the device camera behind it. The camera is a
 * folder of image files named by the system property camera.images (e.g.
 * -Dcamera.images=/path/to/images): once enabled, the view feeds the folder's images, in name
 * order and round again, to the listener on the main looper, one frame every FRAME_DELAY ms.
 * No folder named: no frames. The frame the listener returns is not drawn.
 */
public abstract class CameraBridgeViewBase extends SurfaceView {
	private static final String TAG = "CameraBridge";
	public static final String IMAGES_PROPERTY = "camera.images";
	private static final long FRAME_DELAY = 100;

	public interface CvCameraViewFrame {
		Mat rgba();

		Mat gray();
	}

	public interface CvCameraViewListener2 {
		void onCameraViewStarted(int width, int height);

		void onCameraViewStopped();

		Mat onCameraFrame(CvCameraViewFrame inputFrame);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CvCameraViewListener2 mListener;
	private File mFolder;
	private int mNextImage;
	private boolean mStarted;
	private Mat mRgba;
	private Mat mGray;

	private final CvCameraViewFrame mFrame = new CvCameraViewFrame() {
		@Override
		public Mat rgba() {
			return mRgba;
		}

		@Override
		public Mat gray() {
			return mGray;
		}
	};

	/**
	 * Runs on the main thread, whereas OpenCV's bridge delivers frames on its camera worker
	 * thread.
	 */
	private final Runnable mFeed = new Runnable() {
		@Override
		public void run() {
			File[] images = mFolder.listFiles();
			if (images != null && images.length > 0) {
				Arrays.sort(images);
				Mat bgr = Imgcodecs.imread(images[mNextImage++ % images.length].getPath());
				if (!bgr.empty()) {
					Imgproc.cvtColor(bgr, mRgba, Imgproc.COLOR_BGR2RGBA);
					Imgproc.cvtColor(bgr, mGray, Imgproc.COLOR_BGR2GRAY);
					if (!mStarted) {
						mStarted = true;
						mListener.onCameraViewStarted(bgr.cols(), bgr.rows());
					}
					// Calls the listener with no null check, whereas OpenCV's bridge falls back to
					// the rgba frame when no listener is set.
					mListener.onCameraFrame(mFrame);
				}
			}
			// The listener may have disabled the view while handling the frame.
			if (mFolder != null)
				mHandler.postDelayed(this, FRAME_DELAY);
		}
	};

	public CameraBridgeViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener) {
		mListener = listener;
	}

	public void enableView() {
		String folder = System.getProperty(IMAGES_PROPERTY);
		if (folder == null) {
			Log.i(TAG, "No camera: " + IMAGES_PROPERTY + " names no image folder.");
			return;
		}
		mHandler.removeCallbacks(mFeed);
		// Made here, not with the view: the OpenCV natives are loaded by now.
		if (mRgba == null) {
			mRgba = new Mat();
			mGray = new Mat();
		}
		mFolder = new File(folder);
		mHandler.post(mFeed);
	}

	public void disableView() {
		mHandler.removeCallbacks(mFeed);
		mFolder = null;
		if (mStarted) {
			mStarted = false;
			mListener.onCameraViewStopped();
		}
	}
}
