/*
 * Runs one timed drawing round: it loads a question from the "play" database using the intent
 * extras, starts a countdown, and passes each camera frame to native code that looks for the
 * question's shape. The camera mode flips between still and moving variants from accelerometer
 * readings, and a long press on the bottom bar switches between detect and edges modes. A
 * recognized frame cancels the timer, saves a reduced image, records the answer and opens the win
 * screen. When the timer runs out, a lose screen opens in single play, or a timeout message is
 * sent in multi play. OpenCV and the "doctore" library are loaded in onResume before
 * initCameraView, because the camera callbacks call the native Canvas methods.
 */
package com.beltetor.geometry.play;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.beltetor.geometry.Constants;
import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Question;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.databases.QuestionsDatabase;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.learn.LearnTopic;
import com.beltetor.geometry.multi.PlayMultiLoseTimeout;
import com.beltetor.geometry.popups.TipPopup;
import com.beltetor.geometry.utility.CameraView;
import com.beltetor.geometry.utility.ChalkButton;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;
import com.beltetor.geometry.utility.SystemUiHider;
import com.beltetor.geometry.utility.TipMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class DoctoreActivity extends Activity implements CameraBridgeViewBase.CvCameraViewListener2, SensorEventListener {

	public native void CanvasCreate(int width, int height);

	public native void CanvasDestroy();

	public native void CanvasEdit(int eventx, int eventy);

	/**
	 * Gets the native addresses of the gray and RGBA frames plus the mode and shape codes;
	 * onCameraFrame treats a true result as a win.
	 */
	public native boolean CanvasUpdate(long matAddrGr, long matAddrRgba, int cameraMode, int shape, int shapeParam, int showShape);

	private static final String TAG = "play.Doctore";

	private static final String LOG_FILE = "log.txt";

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 1;

	private SystemUiHider mSystemUiHider;

	WIGApplication app;

	private CameraView mCameraView;

	// Sensor Variables
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private boolean mInitialized;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	/**
	 * Per-axis change threshold for accelerometer readings. A larger jump on any one axis counts
	 * as movement.
	 */
	private static final float NOISE = 0.35f;
	/**
	 * Zero means no still period is being timed. onSensorChanged resets it on every movement.
	 */
	private long mLastTime;

	// Data from Activity (Intent Extra, playDatabase, indexes)
	private CountDownTimer mTimer;
	private String mTopic;
	private String mLanguage;
	private String mDifficulty;
	Questions mQuestions;
	Question mCurrQuestion;
	private String mMenuText;
	private boolean mTimerMode;
	private boolean mDebug;
	QuestionsDatabase playDatabase;

	// Shapes
	private int mShape;
	private int mShapeParam;
	private int mShowShape;
	/**
	 * Written by the sensor callback and the long-click listener, and read by onCameraFrame on
	 * every frame.
	 */
	private int mCameraMode;

	// Tips
	private boolean isInFront;
	/**
	 * Names of string resources. The index returned by nextTip picks one of them for the periodic
	 * toast.
	 */
	public final static String[] tips = { "tipContrast", "tipRugged", "tipLight", "tipDraw", "tipFacing", "tipCenter" };

	// Filesystem
	private FileWriter mFileWriter;
	private SimpleDateFormat mFormatter;
	private String mTimestamp;

	// Camera frames
	private Mat mRgba;
	private Mat mGray;

	// Timing
	private DecimalFormat mDecimalFormatter;
	private long mStartTime;

	// Play Mode
	private int mPlayMode; // 0 for single play, 1 for multi play
	private boolean mDetect;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_doctore);

		app = (WIGApplication) getApplicationContext();
		playDatabase = app.getQuestionsDatabase("play");

		mLanguage = playDatabase.keySet().iterator().next();

		Intent intent = getIntent();
		fetchIntentParams(intent);

		// mDifficulty must be one of these three strings, or indexOf gives -1 and the array lookup
		// throws.
		String difs[] = { "easy", "medium", "hard" };
		int difficultyIndex = Arrays.asList(difs).indexOf(mDifficulty);
		// Maps each difficulty to milliseconds by index. For example, "medium" gives index 1 and
		// 120000 ms, a two-minute round, while "hard" gives 30 seconds.
		int times[] = { 300000, 120000, 30000 };
		int maxTime = times[difficultyIndex];

		mTimer = new CountDownTimer(maxTime, 1000) {
			ChalkTextView countdown = (ChalkTextView) findViewById(R.id.Time);
			int secondsUntilTip = 60;

			@Override
			public void onTick(long millisUntilFinished) {
				if (millisUntilFinished <= 10000)
					countdown.setTextColor(0xffff0000);
				// Ticks arrive every 1000 ms, so a tip toast appears about once every 60 ticks,
				// which is once a minute.
				secondsUntilTip--;
				if (secondsUntilTip == 0 && millisUntilFinished > 0) {
					secondsUntilTip = 60;
					int resId = getResources().getIdentifier(tips[app.getTipsInfo().nextTip()], "string", app.getPackageName());
					String tip = getString(R.string.tip_prefix) + " " + getString(resId);
					Toast.makeText(DoctoreActivity.this, tip, Toast.LENGTH_LONG).show();
				}
				countdown.setText(Long.toString(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// If play has already stopped, or the activity is no longer in front (cleared in
				// onPause), the round just closes. Only a foreground round shows the lose screens.
				if (!app.isPlaying())
					finish();
				else if (!isInFront) {
					app.stopPlaying();
					finish();
				} else {
					app.playSound(R.raw.timeupsound);
					countdown.setText("0");
					MyLog.i(TAG, "Play LOST @ " + mCurrQuestion.toString());
					Intent intent;

					// Show losing screen
					if (mPlayMode == WIGApplication.SINGLE) {
						intent = new Intent(DoctoreActivity.this, PlayLose.class);
						intent.putExtra("question_index", mQuestions.indexOf(mCurrQuestion));
					} else {
						intent = new Intent(DoctoreActivity.this, PlayMultiLoseTimeout.class);
						// Multi play sends a message to the other player instead of passing the
						// question index; it encodes the difficulty, topic and learn page between
						// the < and > separators.
						app.newLocalUserMessage("Timeout<" + mDifficulty + ">" + mTopic + "<" + mCurrQuestion.getLearnPage());
					}
					intent.putExtra("question_difficulty", mDifficulty);
					intent.putExtra("question_topic", mTopic);
					intent.putExtra("play_mode", mPlayMode);
					intent.putExtra("learn_page", mCurrQuestion.getLearnPage());
					startActivity(intent);

					// Show tip popup if allowed, in single play mode only
					TipMethods tipInfo = app.getTipsInfo();
					// The failure is recorded before canShowTip is checked, so the check can take
					// this loss into account.
					tipInfo.setQuestionFailed();
					if (tipInfo.canShowTip() && mPlayMode == WIGApplication.SINGLE) {
						intent = new Intent(DoctoreActivity.this, TipPopup.class);
						startActivity(intent);
					}
					finish();
				}
			}
		};
		mTimer.start();

		// Stop the clock for debugging
		if (mDebug) {
			// The timer is started and then cancelled at once in test mode, so onFinish never
			// fires and the clock stays still.
			mTimer.cancel();
		}

		// Initialize the accelerometer to detect motion
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// A missing accelerometer is only logged. Without it the camera mode changes only by long
		// press.
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mAccelerometer != null)
			MyLog.v(TAG, "Accelerometer found!");
		else
			MyLog.w(TAG, "Accelerometer not found!");

		try {
			// Opens the log in append mode in the first external files directory; on failure
			// mFileWriter stays null and updateLog cannot be used.
			mFileWriter = new FileWriter(ContextCompat.getExternalFilesDirs(this, null)[0].toString() + "/" + LOG_FILE, true);
		} catch (IOException e) {
			MyLog.e(TAG, "Failed to initialize FileWriter!", e);
		}

		mFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");

		mDecimalFormatter = new DecimalFormat("#,###");
		// Start reference for the elapsed seconds written to the log on a win.
		mStartTime = System.nanoTime();
	}

	/**
	 * Needs playDatabase and mLanguage set first, as onCreate does. onNewIntent calls it again to
	 * load a new question into the same screen.
	 */
	private void fetchIntentParams(Intent intent) {
		mTopic = intent.getStringExtra("question_topic");
		mDifficulty = intent.getStringExtra("question_difficulty");
		mPlayMode = intent.getIntExtra("play_mode", WIGApplication.SINGLE);
		mMenuText = "Play " + Topics.getHumanText(mTopic);

		int questionIndex = intent.getIntExtra("question_index", 0);
		// The presence of the "test" extra, whatever its value, turns on debug mode, which stops
		// the timer and skips the win handling.
		mDebug = intent.hasExtra("test");

		// Fetches the question from the Questions element in the question
		// database
		mQuestions = playDatabase.getTopics(mLanguage).getDifficulties(mTopic).getQuestions(mDifficulty);
		// With no "question_index" extra, the first question of the topic and difficulty is used.
		mCurrQuestion = mQuestions.get(questionIndex);

		mCameraMode = intent.getIntExtra("cameraMode", Constants.M_DETECT);

		// Shape codes from the question are cached here so each frame can pass plain ints to
		// CanvasUpdate.
		mShape = Constants.getShape(mCurrQuestion.getSolution());
		mShapeParam = Constants.getShapeParam(mCurrQuestion.getSolutionParameter());
		mShowShape = Constants.getShape(mCurrQuestion.getShowShape());

		// Write the current difficulty on the text view
		ChalkTextView difficultyText = (ChalkTextView) findViewById(R.id.difficulty);
		difficultyText.setText(mDifficulty);

		// Write the question prompt
		ChalkTextView question = (ChalkTextView) findViewById(R.id.Question);
		question.setText(mCurrQuestion.getQuestion());

		// Learn and Help are hidden in multi play because both would cancel the shared round's
		// timer.
		if (mPlayMode == WIGApplication.MULTI) {
			ChalkButton learn = (ChalkButton) findViewById(R.id.ButtonLearn);
			learn.setVisibility(View.GONE);

			ImageButton help = (ImageButton) findViewById(R.id.ButtonHelp);
			help.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Trigger the initial hide() shortly after the activity has been
		// created.
		delayedHide(100);
	}

	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			MyLog.v(TAG, "mHideRunnable: run()");
			// mSystemUiHider is created only in initCameraView, so a hide posted before the camera
			// starts does nothing.
			if (mSystemUiHider != null)
				mSystemUiHider.hide();
		}
	};

	/**
	 * On a successful load, async or sync, the native library is loaded before initCameraView,
	 * because the camera callbacks call the native Canvas methods.
	 */
	private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
		@Override
		public void onManagerConnected(int status) {
			// On async success the native library is loaded before the camera view, so the Canvas
			// calls in the camera callbacks can be resolved.
			if (status == LoaderCallbackInterface.SUCCESS) {
				MyLog.d(TAG, "OpenCV async loaded successfully.");
				System.loadLibrary("doctore");
				initCameraView();
			} else {
				MyLog.i(TAG, "OpenCV async load failed. Trying to load sync.");
				// Passes the failure status to the base callback before trying the synchronous
				// load.
				super.onManagerConnected(status);
				if (OpenCVLoader.initDebug()) {
					System.loadLibrary("doctore");
					MyLog.d(TAG, "OpenCV sync loaded successfully.");
					initCameraView();
				} else {
					MyLog.e(TAG, "OpenCV initialization failed.");
				}
			}
		}
	};

	@Override
	public void onPause() {
		MyLog.v(TAG, "onPause()");
		super.onPause();
		// Cancelling stops onFinish from firing while paused. onResume does not restart the timer.
		mTimer.cancel();

		// Unregister sensors
		mSensorManager.unregisterListener(this);

		// Disable camera preview
		if (mCameraView != null)
			mCameraView.disableView();

		// Read by the timer's onFinish to choose between quietly ending the round and showing the
		// lose screen.
		isInFront = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The writer may be null if opening it failed in onCreate.
			if (mFileWriter != null)
				mFileWriter.close();
		} catch (IOException e) {
			MyLog.e(TAG, "Failed to close FileWriter!", e);
		}
	}

	@Override
	public void onResume() {
		MyLog.d(TAG, "onResume()");
		super.onResume();

		// Register sensors
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

		// If the async request cannot be started, the same synchronous fallback as in the loader
		// callback is used here.
		boolean initOK = OpenCVLoader.initAsync("3.1.0", this, mLoaderCallback);
		if (!initOK) {
			MyLog.i(TAG, "onResume(): OpenCV async load failed. Trying to load sync.");
			if (OpenCVLoader.initDebug()) {
				System.loadLibrary("doctore");
				MyLog.d(TAG, "onResume(): OpenCV sync loaded successfully.");
				initCameraView();
			} else {
				MyLog.e(TAG, "onResume(): OpenCV initialization failed.");
			}
		}

		isInFront = true;
	}

	private void delayedHide(int delayMillis) {
		// Removing the pending runnable first means repeated calls restart the delay rather than
		// queue several hides.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	// Crops a centered square from the input frame whose side is the
	// given ratio of the frame's shorter side.
	private Mat clipFrame(Mat inputFrame, double ratio) {
		// Example: a 640x480 frame with ratio 0.75 gives a 360-pixel side starting at (140, 60).
		// The Mat is a view into the input frame.
		int clipSize = (int) (ratio * Math.min(inputFrame.width(), inputFrame.height()));
		Point clipBegin = new Point((inputFrame.width() / 2) - clipSize / 2, (inputFrame.height() / 2) - clipSize / 2);
		Rect croppedRect = new Rect(clipBegin, new Size(clipSize, clipSize));
		return new Mat(inputFrame, croppedRect);
	}

	/**
	 * One second of stillness is needed before a moving mode switches back to its still mode.
	 */
	private static final long DELAY_NANOSECONDS = 1000000000L;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private String writeFrameToDisk(Mat source, int shape) {
		File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Swap the red and blue channels before saving
		Mat dest = new Mat();
		// The frame is RGBA but imwrite expects BGR order, so the red and blue channels are
		// swapped before saving.
		Imgproc.cvtColor(source, dest, Imgproc.COLOR_BGRA2RGBA);
		source = dest; // Use the converted frame for rest of this function

		Mat croppedFrame;

		// With no default shape shown, only the centered 75% square is kept; otherwise the whole
		// frame is saved.
		if (mShowShape == -1) // Not showing default shapes
			croppedFrame = clipFrame(source, 0.75);
		else
			croppedFrame = source;

		// Halving both sides keeps a quarter of the pixels; for example, a 360x360 crop becomes
		// 180x180.
		Mat smallFrame = new Mat();
		// Scale the image down to a quarter scale to minimize storage usage
		Imgproc.resize(croppedFrame, smallFrame, new Size(), 0.5, 0.5, Imgproc.INTER_AREA);

		// The file is named after the timestamp last set in onCameraFrame, which is the same value
		// passed to setQuestionAnswered.
		String fullPath = path + "/" + mTimestamp + ".jpg";
		boolean res = Imgcodecs.imwrite(fullPath, smallFrame);
		MyLog.v(TAG, (res ? "File saved as " : "Problem saving file in ") + fullPath);

		// An empty string is returned on failure and is still passed to PlayWin as "file_path".
		return res ? fullPath : "";
	}

	private boolean createFolder(String folderName) {
		boolean success = true;
		File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(this, null);
		// Returns true if the folder already exists. mkdir creates only the last path segment.
		File folder = new File(externalFilesDirs[0].toString() + File.separator + folderName);
		if (!folder.exists()) {
			success = folder.mkdir();
		}
		return success;
	}

	private boolean updateLog(String message, boolean addTimeStamp) {
		boolean success = false;
		// The optional timestamp follows a tab, and every entry ends with a newline, so each call
		// writes one line.
		if (addTimeStamp)
			message += "\t" + mTimestamp;
		message += "\n";

		try {
			mFileWriter.write(message);
			// Flush instead of close to keep the file open for later writes.
			mFileWriter.flush();
			success = true;
		} catch (IOException e) {
			MyLog.e(TAG, "Failed to update log!", e);
		}
		return success;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Accelerometer values are x, y and z in that order.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first reading only sets the baseline and never changes the mode.
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		} else {
			float deltaX = Math.abs(mLastX - x);
			float deltaY = Math.abs(mLastY - y);
			float deltaZ = Math.abs(mLastZ - z);
			// Example: deltas of 0.1, 0.4 and 0.0 exceed 0.35 on y, so detect mode becomes its
			// moving variant, and edges mode likewise.
			if (deltaX > NOISE || deltaY > NOISE || deltaZ > NOISE) {
				mLastTime = 0;
				if (mCameraMode == Constants.M_DETECT)
					mCameraMode = Constants.M_DETECT_MOVING;
				else if (mCameraMode == Constants.M_EDGES)
					mCameraMode = Constants.M_EDGES_MOVING;
			} else {
				if (mLastTime == 0)
					mLastTime = System.nanoTime();
				// Stillness is timed from the first calm reading after movement. A moving mode
				// switches back only after more than one second without a larger jump.
				if (System.nanoTime() - mLastTime > DELAY_NANOSECONDS) {
					if (mCameraMode == Constants.M_DETECT_MOVING)
						mCameraMode = Constants.M_DETECT;
					else if (mCameraMode == Constants.M_EDGES_MOVING)
						mCameraMode = Constants.M_EDGES;
				}
			}
			// The baseline moves with every reading, so deltas compare consecutive samples rather
			// than the first one.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}
	}

	@Override
	public void onCameraViewStarted(int width, int height) {
		// The native canvas follows the camera view's lifecycle and is sized to its frames;
		// CanvasDestroy undoes it when the view stops.
		CanvasCreate(width, height);
	}

	@Override
	public void onCameraViewStopped() {
		CanvasDestroy();
	}

	@Override
	public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
		// Both Mats come from the camera view for this frame, and CanvasUpdate works on them
		// through their native addresses.
		mGray = inputFrame.gray();
		mRgba = inputFrame.rgba();

		// Performs shape recognition and highlights the detected shape
		boolean success = CanvasUpdate(mGray.getNativeObjAddr(), mRgba.getNativeObjAddr(), mCameraMode, mShape, mShapeParam, mShowShape);
		long elapsedTime = System.nanoTime() - mStartTime;

		// The timestamp is refreshed only in detect mode, so in the other modes it keeps its last
		// value.
		if (mCameraMode == Constants.M_DETECT)
			mTimestamp = mFormatter.format(new Date());

		if (success) {
			// The win sound plays on every successful frame, even in debug mode where the round
			// does not end.
			app.playSound(R.raw.winsound);
		}

		// If shape was recognized; frames that arrive after the win until the camera stops are left
		if (success && !mDebug && !isFinishing()) {
			// isFinishing stops a second win from the same round once finish has been called.
			mTimer.cancel();

			String image = writeFrameToDisk(mRgba, mShape);
			// The answer is recorded and the databases saved before the win screen starts.
			app.setQuestionAnswered(mCurrQuestion, mPlayMode, mTimestamp);
			app.saveDatabases();

			// Elapsed nanoseconds are rounded to whole seconds; for example, 12.6e9 is logged as
			// 13s.
			MyLog.i(TAG, "Play WIN @ " + Math.round(elapsedTime / 1.0e9) + "s " + mCurrQuestion.toString());
			Intent intent = new Intent(this, PlayWin.class);
			if (mPlayMode == WIGApplication.MULTI)
				app.newLocalUserMessage("FriendWon<" + mDifficulty + ">" + mTopic + "<" + mCurrQuestion.getLearnPage());
			intent.putExtra("question_difficulty", mDifficulty);
			intent.putExtra("question_topic", mTopic);
			intent.putExtra("play_mode", mPlayMode);
			intent.putExtra("learn_page", mCurrQuestion.getLearnPage());
			intent.putExtra("file_path", image);
			startActivity(intent);
			finish();
		}

		// The returned RGBA frame is what the camera view displays.
		return mRgba;
	}

	private void takeScreenshot() {
		Date now = new Date();
		DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
		String path = "";

		// The screenshot goes to the root of external storage, named after Date.toString. Any
		// error, including a Throwable, is only logged.
		try {
			// image naming and path include filename should be name.jpg
			path = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

			// create bitmap screen capture
			View rootView = getWindow().getDecorView().getRootView();
			// The drawing cache is turned on only long enough to build the bitmap from it.
			rootView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);

			File imageFile = new File(path);

			FileOutputStream outputStream = new FileOutputStream(imageFile);
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();

			String[] toBeScannedStr = new String[1];
			toBeScannedStr[0] = imageFile.getAbsolutePath();
			// Scanning the saved file lets media apps find the new image.
			MediaScannerConnection.scanFile(this, toBeScannedStr, null, null);

		} catch (Throwable e) {
			MyLog.e(TAG, "Could not save screenshot file to " + path, e);
		}
	}

	public void home(View view) {
		app.playSound(R.raw.clicksound);
		// The timer is cancelled so it cannot end the round after the user leaves. CLEAR_TOP
		// returns to an existing main menu instead of stacking a new one.
		mTimer.cancel();
		Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// In multi play the session is ended and the player leaves the shared channel, then
		// rejoins a channel named after the player and id before the main menu opens.
		if (mPlayMode == WIGApplication.MULTI) {
			app.newLocalUserMessage("EndSession");
			app.useLeaveChannel();
			app.useSetChannelName(app.getPlayer() + "-" + app.getId());
			app.useJoinChannel();
			Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// The timer is cancelled in both play modes so onFinish cannot open a lose screen after
		// leaving.
		mTimer.cancel();
		super.onBackPressed();
	}

	public void learn(View view) {
		app.playSound(R.raw.clicksound);
		// Opening the lesson cancels the timer, and onResume does not restart it.
		mTimer.cancel();
		Intent intent = new Intent(this, LearnTopic.class);
		intent.putExtra("page", mCurrQuestion.getLearnPage());
		startActivity(intent);
	}

	public void help(View view) {
		mTimer.cancel();
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}

	/**
	 * Runs after every successful OpenCV load, which means on each resume, so the listeners and UI
	 * hider are set up again each time.
	 */
	private void initCameraView() {
		MyLog.v(TAG, "initCameraView()");
		final View controlsTopView = findViewById(R.id.topbar);
		final View controlsBottomView = findViewById(R.id.bottombar);

		mCameraView = (CameraView) findViewById(R.id.camera_view);
		mCameraView.setCvCameraViewListener(this);
		mCameraView.enableView();

		// Set up an instance of SystemUiHider to control the system UI for
		// this activity.
		mSystemUiHider = SystemUiHider.getInstance(this, mCameraView, HIDER_FLAGS);
		mSystemUiHider.setup();
		// Animates the bars with ViewPropertyAnimator on newer SDKs and falls back to visibility
		// changes on older ones.
		mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
			// Cached values.
			int mControlsTopHeight;
			int mControlsBottomHeight;
			int mShortAnimTime;

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
			public void onVisibilityChange(boolean visible) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					// If the ViewPropertyAnimator API is available
					// (Honeycomb MR2 and later), use it to animate the
					// in-layout UI controls.
					if (mControlsTopHeight == 0) {
						// Heights and animation time are read lazily on first use, since a view's
						// height is 0 until it has been laid out.
						mControlsTopHeight = controlsTopView.getHeight();
					}
					if (mControlsBottomHeight == 0) {
						mControlsBottomHeight = controlsBottomView.getHeight();
					}
					if (mShortAnimTime == 0) {
						mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
					}
					// When hidden, the top bar slides up by its own height and the bottom bar
					// slides down by its own height.
					controlsTopView.animate().translationY(visible ? 0 : -mControlsTopHeight).setDuration(mShortAnimTime);
					controlsBottomView.animate().translationY(visible ? 0 : mControlsBottomHeight).setDuration(mShortAnimTime);
				} else {
					// If the ViewPropertyAnimator APIs aren't
					// available, simply show or hide the in-layout UI
					// controls.
					controlsTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
					controlsBottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
				}

				// Each time the bars appear, a hide is scheduled after AUTO_HIDE_DELAY_MILLIS
				// (3000 ms).
				if (visible) {
					// Schedule a hide().
					delayedHide(AUTO_HIDE_DELAY_MILLIS);
				}
			}
		});
		// A long press on the bottom bar switches between detect and edges modes and keeps the
		// current still or moving state. Any other mode value is left unchanged.
		controlsBottomView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Toggle between the detect modes (0, 1) and the edges modes (2, 3)
				switch (mCameraMode) {
				case Constants.M_DETECT_MOVING:
					mCameraMode = Constants.M_EDGES_MOVING;
					break;
				case Constants.M_DETECT:
					mCameraMode = Constants.M_EDGES;
					break;
				case Constants.M_EDGES_MOVING:
					mCameraMode = Constants.M_DETECT_MOVING;
					break;
				case Constants.M_EDGES:
					mCameraMode = Constants.M_DETECT;
					break;
				}
				return true;
			}
		});
		// Tapping the camera view shows or hides the system UI and bars.
		mCameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyLog.v(TAG, "onClick(mCameraView)");
				mSystemUiHider.toggle();
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The countdown restarts with the duration chosen in onCreate, so a different difficulty
		// in the new intent does not change the round length.
		fetchIntentParams(intent);
		mTimer.cancel();
		mTimer.start();
	}
}
