/*
 * Application-wide state and services for a geometry quiz app. At startup it builds a Gson parser,
 * reads the question, fact and player-info JSON files, and copies player settings into fields.
 * Setters write into the shared info map, and saveDatabases writes that map and the play questions
 * back to internal storage. Text messages from the multiplayer base class are parsed into activity
 * launches, gated by the playing flag. The class also owns the sound pool, one preloaded native ad
 * view, in-app billing for the donation SKUs, camera-permission requests and an idle timer driven
 * by activity lifecycle callbacks.
 */
package com.beltetor.geometry;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.tony19.timber.loggly.LogglyTree;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.beltetor.geometry.databases.Difficulties;
import com.beltetor.geometry.databases.FactsDatabase;
import com.beltetor.geometry.databases.Question;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.databases.QuestionsDatabase;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.databases.gson.DifficultiesDeserializer;
import com.beltetor.geometry.databases.gson.FactsDatabaseDeserializer;
import com.beltetor.geometry.databases.gson.QuestionsDatabaseDeserializer;
import com.beltetor.geometry.databases.gson.QuestionsDeserializer;
import com.beltetor.geometry.databases.gson.TopicsDeserializer;
import com.beltetor.geometry.multi.lib.AllJoynApplication;
import com.beltetor.geometry.popups.TipPopup;
import com.beltetor.geometry.util_billing.IabBroadcastReceiver;
import com.beltetor.geometry.util_billing.IabHelper;
import com.beltetor.geometry.util_billing.IabResult;
import com.beltetor.geometry.util_billing.Inventory;
import com.beltetor.geometry.util_billing.Purchase;
import com.beltetor.geometry.util_billing.SkuDetails;
import com.beltetor.geometry.utility.DeviceInfo;
import com.beltetor.geometry.utility.MyLog;
import com.beltetor.geometry.utility.TipMethods;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * One instance lives for the whole process, so activities reach the databases, player settings,
 * sounds, ad view and billing helper through it. It registers itself for activity lifecycle events
 * and as the listener for billing purchase broadcasts.
 */
public class WIGApplication extends AllJoynApplication implements Application.ActivityLifecycleCallbacks, IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = "gen.WIGAppCore";

	/**
	 * Age threshold shared by three checks with different comparisons: canShowAd and give accept
	 * an age of 13, but hasMinAge needs 14 or more.
	 */
	public static final int minAdAge = 13;

	/**
	 * Play-mode values sent in the "play_mode" intent extra and passed to Question.setAnswered to
	 * mark which mode answered a question.
	 */
	public static final int SINGLE = 0;
	public static final int MULTI = 1;

	/**
	 * Set in onCreate from the application context, so it is null before the application has been
	 * created.
	 */
	public static String PACKAGE_NAME;

    public static final String URL = "http://www.geoquiz.example";

	/**
	 * Posted a minute after any activity pauses and cancelled when any activity is created,
	 * started or resumed, so it only runs when no activity comes back within that minute.
	 */
	private Runnable runUserLeave = new Runnable() {
		@Override
		public void run() {
            MyLog.i(TAG, "App finished.");
		}
	};
	/**
	 * Created on the main looper at the end of onCreate, before any activity can trigger the
	 * lifecycle callbacks that use it.
	 */
	private Handler hndLeave;

    /**
     * Starts true and is cleared by loadInfo when a stored name or age exists; TipMethods receives
     * its value at load time.
     */
    private boolean newplayer;
    /**
     * Changed only through startPlaying and stopPlaying; addInboundItem reads it to decide whether
     * to open an incoming invite or decline it.
     */
    private boolean playing;
    /**
     * True after this device receives "Accepted", meaning its own invite was taken up, and false
     * after it opens an invite from someone else.
     */
    private boolean inviter;
    private String id;

	private String playerName;
	/**
	 * Stays 0 until loaded or set; hasAge treats 0 as unset, and with 0 both canShowAd and give
	 * refuse.
	 */
	private int age;

	/**
	 * Loaded from and written to info under "mHasPurchase"; while true, canShowAd returns false.
	 */
	private boolean mHasPurchase;
    boolean mIsPremium = false;

	/**
	 * Backing map for player-info.json. Gson reads it untyped, so JSON numbers come back as
	 * Double, arrays as ArrayList and strings as String, and loadInfo casts with that in mind.
	 */
	private Map<String, Object> info;
	private QuestionsDatabase playDatabase;
	private QuestionsDatabase testDatabase;
	private FactsDatabase factsDatabase;
	private TipMethods tipInfo;

	private Date lastWinDate;
	private Date[] lastTipDate;

	/**
	 * Countdown values for rating prompts: setQuestionAnswered decrements questionsToFirstRate
	 * first and moves on to questionsToNextRate only after the first one drops below zero.
	 */
	public int questionsToFirstRate = 3;
	public static final int questionsToNextRateDefault = 10;
	public int questionsToNextRate = questionsToNextRateDefault;

	/**
	 * Maps a raw resource id to the sound id returned by SoundPool.load, so callers play sounds by
	 * resource id.
	 */
	SparseIntArray soundMap;
	
	SoundPool sounds;
	NativeExpressAdView adView;
	/**
	 * Built in loadDatabases. loadInfo, saveDatabases and the update methods all need it, so it is
	 * null until loadDatabases has run.
	 */
	private Gson gson;

    @Override
	public void onCreate()
	{
        MyLog.v(TAG, "onCreate()");

		super.onCreate();
        newplayer = true;
        playing = false;

        // Per-device identifier from the secure settings, exposed through getId.
        id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty map is in place before loading, so setters still work if loadDatabases fails
        // before loadInfo replaces it.
        info = new HashMap<String, Object>();

        Timber.plant(new LogglyTree("YOUR_LOGGLY_TOKEN"));

        MyLog.i(TAG, "App started. " + DeviceInfo.getDeviceInfo(this));

        // Every thread that dies from an uncaught exception is logged and the process ends with
        // status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                MyLog.e(TAG, "Uncaught Exception", throwable);
                System.exit(2);
            }
        });

        // A failure is only logged. Startup goes on with whatever databases were read before the
        // failure, and any not reached stay null.
        try {
            loadDatabases();
        } catch (IOException e) {
			MyLog.e(TAG, "onCreate() error", e);
        }

        PACKAGE_NAME = getApplicationContext().getPackageName();

        // Ads are initialised before preloadAd so the first ad request can go out during startup.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_unit_id));
        preloadAd();

	    /* Play Billing */
        String partKey = "IIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyT/dZwUFLTBM+cJr63ljNrcvhY4QFocyYhae5xwmmfN3RJXjBceXuxAGBXyR7HikWlxqsvVEvm/KJiQ8A0BGu4OMfQHTMMi6ymdWPr3VLPHQwCzUE+uOgRKe04Lk6tPCDfynW2g7Ap97FN/yXmNp0MQXuigCfC7F8lMOjTmwP7Mursg0p9TEwEEVck5HN9RzEN8qkNCjTmfyPTwRcwhEL5KaUFAL89Ix3hwwu69n426UkT7WQb15W7NDCa3+g5ScbhXOGzuAGUENNGLzXlLlLBZqI9AeLCiGxo4TpwF4/ZtTq5wpkwWUd6YjvLoi4r55RS7eV/SRpba8nKDl2LNykQIDAQ";
        String keySecret = "MAB";
        // The key passed to the helper is the partial literal with single characters from
        // keySecret joined around it: the first character in front, the second and third behind.
        String base64EncodedPublicKey = keySecret.charAt(0) + partKey + keySecret.charAt(1) + keySecret.charAt(2);

        // Create the helper, passing it our context and the public key to verify signatures with
        MyLog.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        MyLog.d(TAG, "Starting setup.");
        // The listener runs later, after onCreate has returned, so billing state such as the price
        // lists is unset while the first activities start.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                MyLog.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    MyLog.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                // The receiver must be registered after IabHelper is set up,
                // but before the first inventory query.
                mBroadcastReceiver = new IabBroadcastReceiver(WIGApplication.this);
                // Purchase-update broadcasts reach receivedBroadcast, which runs the same
                // inventory query again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                MyLog.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // The true argument asks for SKU details, and the give SKUs are listed as
                    // in-app items, so the listener can fill in a price for each SKU.
                    mHelper.queryInventoryAsync(true, giveSkus, null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    MyLog.e(TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });

        // Sounds are loaded after billing setup has started, and lifecycle callbacks are
        // registered last, before any activity exists.
        initSounds();
        registerActivityLifecycleCallbacks(this);

        hndLeave = new Handler(getMainLooper());
    }

    /**
     * On API 21 and up the pool is built with AudioAttributes; older devices use the deprecated
     * stream-type constructor.
     */
    protected void createSoundPool(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }
    // Create sound pool using AudioAttributes
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // No maximum stream count is set here, so the builder default applies, unlike the five
        // streams of the old path.
        sounds = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }
    // Old version of SoundPool creation
    @SuppressWarnings("deprecation")
    protected void createOldSoundPool(){
        // Five simultaneous streams on the notification stream; a sample-rate-conversion quality
        // of 0 is the value this constructor expects.
        sounds = new SoundPool(5,  // Number of sounds
                AudioManager.STREAM_NOTIFICATION,
                0); // Sound Quality/Resample
    }

    /**
     * Each load call returns its id at once while decoding goes on in the background, so a sound
     * played right after startup may not be heard yet.
     */
    public void initSounds(){
        createSoundPool();
        soundMap = new SparseIntArray();

        int sound;
        int[] soundKeys = new int[] { R.raw.clicksound, R.raw.pageturnsound, R.raw.popupsound, R.raw.timeupsound, R.raw.winsound};
        for (int soundResId : soundKeys){
            // Priority 1 is passed for each load; the id returned is stored under the resource id
            // used to load it.
            sound = sounds.load(this, soundResId, 1);
            soundMap.put(soundResId, sound);
        }
    }
    /**
     * The sound is played once (loop 0) at normal rate, at 0.1 volume on both channels. A resource
     * id not loaded in initSounds maps to 0 in the SparseIntArray, and the pool plays nothing for
     * id 0.
     */
    public void playSound(int sound){
        sounds.play(soundMap.get(sound), 0.1f, 0.1f, 1, 0, 1.0f);
    }

    /**** function called when I receive data ****/
    @Override
    protected void addInboundItem(final String nickname, final String message) {
        // Messages use '<' and '>' interchangeably as separators, because the regex "<|>" splits
        // on either one. For example, "Invite<Hard>Circles>Ann" splits into [Invite, Hard,
        // Circles, Ann]. split always returns at least one element, so parts[0] is always present.
        // The length checks guard the later indexes.
        super.addInboundItem(nickname, message);
        // Activities are launched from the application context, which is why each intent below
        // carries FLAG_ACTIVITY_NEW_TASK.
        Context context = getApplicationContext();
        String[] parts = message.split("<|>", 0);
        // Invite<Difficulty>Topic>Inviter
        if (parts[0].equals("Invite") && parts.length >= 4) {
            // While a game is in progress, an invite is answered automatically with
            // "Declined<" and this player's name instead of opening the invite screen.
            if (!playing) {
                // Set before the invite screen opens, so if this player accepts, the session
                // counts this device as the invited side.
                inviter = false;
                Intent i = new Intent("com.invite.activity");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("question_difficulty", parts[1]);
                i.putExtra("question_topic", parts[2]);
                i.putExtra("inviter", parts[3]);
                // Every branch uses request code 22, but each action string gives a different
                // PendingIntent. A repeat message of the same kind reuses that PendingIntent, and
                // FLAG_UPDATE_CURRENT replaces its extras with the new ones.
                PendingIntent pi = PendingIntent.getActivity(context, 22, i, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // A cancelled PendingIntent, or any other launch failure, is logged and the
                    // message is dropped.
                    pi.send();
                } catch (Exception e) {
                    MyLog.e(TAG, "Could not launch " + i.getAction(), e);
                }
            } else
                newLocalUserMessage("Declined<" + getPlayer());
        // Accepted<Difficulty>Topic
        } else if (parts[0].equals("Accepted") && parts.length >= 3) {
            // Receiving "Accepted" means this device sent the invite, so it starts the multiplayer
            // game directly with the agreed difficulty and topic.
            inviter = true;
            Intent i = new Intent("com.play.activity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("question_difficulty", parts[1]);
            i.putExtra("question_topic", parts[2]);
            i.putExtra("play_mode", MULTI);
            PendingIntent pi = PendingIntent.getActivity(context, 22, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (Exception e) {
                MyLog.e(TAG, "Could not launch " + i.getAction(), e);
            }
        // Declined<Name
        } else if (parts[0].equals("Declined") && parts.length >= 2) {
            Intent i = new Intent("com.declined.activity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("invited", parts[1]);
            PendingIntent pi = PendingIntent.getActivity(context, 22, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (Exception e) {
                MyLog.e(TAG, "Could not launch " + i.getAction(), e);
            }
        // Question<Difficulty>Topic<Question index
        } else if (parts[0].equals("Question") && parts.length >= 4) {
            // The index must parse as an int. For example "Question<Easy>Lines<7" gives 7, while
            // "Question<Easy>Lines<x" is logged and ignored, and no activity opens.
            int questionIndex;
            try {
                questionIndex = Integer.parseInt(parts[3]);
            } catch (NumberFormatException e) {
                MyLog.e(TAG, "Invalid question index: " + parts[3], e);
                return;
            }
            Intent i = new Intent("com.play.activity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("question_difficulty", parts[1]);
            i.putExtra("question_topic", parts[2]);
            i.putExtra("play_mode", MULTI);
            i.putExtra("question_index", questionIndex);
            PendingIntent pi = PendingIntent.getActivity(context, 22, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (Exception e) {
                MyLog.e(TAG, "Could not launch " + i.getAction(), e);
            }
        // FriendWon<Difficulty>Topic<Learn page
        } else if (parts[0].equals("FriendWon") && parts.length >= 4) {
            // The learn page is passed on as the raw string field, without parsing, unlike the
            // question index.
            Intent i = new Intent("com.lost.activity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("question_difficulty", parts[1]);
            i.putExtra("question_topic", parts[2]);
            i.putExtra("play_mode", MULTI);
            i.putExtra("learn_page", parts[3]);
            PendingIntent pi = PendingIntent.getActivity(context, 22, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (Exception e) {
                MyLog.e(TAG, "Could not launch " + i.getAction(), e);
            }
        // Timeout<Difficulty>Topic<Learn page
        } else if (parts[0].equals("Timeout") && parts.length >= 4) {
            Intent i = new Intent("com.timeout.activity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("question_difficulty", parts[1]);
            i.putExtra("question_topic", parts[2]);
            i.putExtra("play_mode", MULTI);
            i.putExtra("learn_page", parts[3]);
            PendingIntent pi = PendingIntent.getActivity(context, 22, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (Exception e) {
                MyLog.e(TAG, "Could not launch " + i.getAction(), e);
            }
        // EndSession
        } else if (message.equals("EndSession")) {
            Intent i = new Intent("com.popup.activity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("text", "The other player left.");
            i.putExtra("action", "EndSession");
            PendingIntent pi = PendingIntent.getActivity(context, 22, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (Exception e) {
                MyLog.e(TAG, "Could not launch " + i.getAction(), e);
            }
        }
    }

	/**
	 * The first three names are files in app-private storage; DIRECTORY is the assets subfolder
	 * that holds the bundled copies of the question and fact files.
	 */
	private static final String INFO_FILE = "player-info.json";
	private static final String PLAY_FILE = "play-questions-en.json";
	private static final String TEST_FILE = "test-questions-en.json";
	private static final String FACTS_FILE = "facts-en.json";
	private static final String DIRECTORY = "databases";

    /**
     * Reads player-info.json into the info map. When the file is missing, empty or unreadable, the
     * map starts empty.
     * Any date that is missing or can't be parsed defaults to the moment of loading.
     */
    private void loadInfo() throws IOException
	{
		MyLog.v(TAG, "loadInfo()");

		// Defaults come first, so any date missing from the file stays at the time of loading;
		// there is one tip date per entry in TipPopup.tips.
		lastWinDate = new Date();
		lastTipDate = new Date[TipPopup.tips.length];
		for (int i=0; i<lastTipDate.length; i++)
			lastTipDate[i] = new Date();

		FileInputStream fis = null;
		try {
			fis = openFileInput(INFO_FILE);
			BufferedReader infoData = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			Type type = new TypeToken<Map<String, Object>>() {
			}.getType();
			// The parse is untyped, which decides the casts below: numbers arrive as Double, the
			// tip dates as an ArrayList of strings.
			info = gson.fromJson(infoData, type);

		} catch (FileNotFoundException e) {
			MyLog.i(TAG, "loadInfo() > Info file not found");
			e.printStackTrace();
			// A first run has no file, so it starts with an empty map.
			info = new HashMap<String, Object>();

		} catch (NullPointerException | JsonParseException e) {
			// On a parse failure info keeps its earlier value, the empty map set in onCreate on
			// the first load.
			MyLog.e(TAG, "loadInfo() > Problem reading info file", e);
			e.printStackTrace();
		} finally {
			if (fis != null)
				fis.close();
		}
		// An empty info file reads as null
		if (info == null)
			info = new HashMap<String, Object>();

		MyLog.v(TAG, info.toString());

		// A stored name or age, each read by its own branch, marks a returning player.
		if (info.containsKey("name"))
		{
			playerName = (String) info.get("name");
			newplayer = false;
		}

		if (info.containsKey("age"))
		{
			try {
				// setAge stores the age as a string, and that is what is parsed here. A failed
				// cast or parse keeps the previous age but still clears newplayer.
				age = Integer.parseInt((String) info.get("age"));
			} catch (Exception e) {
                MyLog.e(TAG, "Error casting age: " + info.get("age"));
			}
			newplayer = false;
		}

		if (info.containsKey("questionsToFirstRate"))
			questionsToFirstRate = ((Double)info.get("questionsToFirstRate")).intValue();

		if (info.containsKey("questionsToNextRate"))
			questionsToNextRate = ((Double)info.get("questionsToNextRate")).intValue();

		if (info.containsKey("mHasPurchase"))
			mHasPurchase = (Boolean) info.get("mHasPurchase");

		// Same pattern as the Gson date format used when saving, so saved Date values parse back
		// here. Only the day survives, so a loaded date is midnight of that day.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		if (info.containsKey("lastWinDate"))
			try {
				lastWinDate = format.parse((String)info.get("lastWinDate"));
			} catch (ParseException e) {
                MyLog.e(TAG, "loadInfo() > parse lastWinDate", e);
			}

		if (info.containsKey("lastTipDate"))
		{
			// Entries fill slots from index 0 in file order. An entry that fails to parse leaves
			// its slot at the load time and the index still moves on.
			ArrayList<String> tipDates = (ArrayList<String>) info.get("lastTipDate");
			Iterator<String> tipDateIt = tipDates.iterator();
			int tipIndex = 0;
			while (tipDateIt.hasNext())
			{
				try {
					lastTipDate[tipIndex] = format.parse(tipDateIt.next());
				} catch (ParseException e) {
					MyLog.e(TAG, "loadInfo() > parse lastTipDate", e);
				}
				tipIndex++;
			}
		}

		// TipMethods is built from the dates and the newplayer flag as they stand once the whole
		// file has been applied.
		tipInfo = new TipMethods(lastWinDate, lastTipDate, newplayer);
	}

	@Override
	public void onTerminate()
	{
		// Progress and player info are written before the base class shuts down.
		saveDatabases();
		super.onTerminate();
	}

    public void loadDatabases() throws IOException
	{
        MyLog.v(TAG, "loadDatabases()");

		// One deserializer is registered for each nesting level of the question data and one for
		// the facts. The date format here is the same one loadInfo parses, so the two must change
		// together.
		gson = new GsonBuilder()
				.registerTypeAdapter(QuestionsDatabase.class, new QuestionsDatabaseDeserializer())
				.registerTypeAdapter(Topics.class, new TopicsDeserializer())
				.registerTypeAdapter(Difficulties.class, new DifficultiesDeserializer())
				.registerTypeAdapter(Questions.class, new QuestionsDeserializer())
				.registerTypeAdapter(FactsDatabase.class, new FactsDatabaseDeserializer())
				.setDateFormat("yyyy-MM-dd")
				.create();

		AssetManager assetManager = getAssets();

		// Load questions
		Type type = new TypeToken<QuestionsDatabase>(){}.getType();

		// A saved play file in app-private storage holds answered-question progress, so it is
		// tried before the bundled asset.
		try {
			FileInputStream isp = openFileInput(PLAY_FILE);
			BufferedReader playquestions = new BufferedReader(new InputStreamReader(isp, "UTF-8"));
			playDatabase = gson.fromJson(playquestions, type);
			isp.close();

		} catch (FileNotFoundException e) {
            MyLog.v(TAG, "loadDatabases() > No local play file found. Using global.");

		} catch (Exception e) {
            MyLog.e(TAG, "loadDatabases() > Problem reading play file", e);
			e.printStackTrace();
		}

		// A local play file that is missing, empty or unreadable gives way to the global one
		if (playDatabase == null) {
			// The check is on the field, so if loadDatabases is called again and the local read
			// fails, the database already in memory is kept.
			InputStream isp = assetManager.open(DIRECTORY + "/" + PLAY_FILE);
			BufferedReader playquestions = new BufferedReader(new InputStreamReader(isp, "UTF-8"));
			playDatabase = gson.fromJson(playquestions, type);
			isp.close();
		}

		// Test questions always come from the bundled asset, and saveDatabases writes no test
		// file.
		InputStream ist = assetManager.open(DIRECTORY + "/" + TEST_FILE);
		BufferedReader testquestions = new BufferedReader(new InputStreamReader(ist, "UTF-8"));
		testDatabase = gson.fromJson(testquestions, type);
		ist.close();

		// Load facts
		InputStream isf = assetManager.open(DIRECTORY + "/" + FACTS_FILE);
		BufferedReader facts = new BufferedReader(new InputStreamReader(isf, "UTF-8"));
		type = new TypeToken<FactsDatabase>(){}.getType();
		factsDatabase = gson.fromJson(facts, type);
		isf.close();

		// loadInfo comes last because it depends on the Gson instance built above.
		loadInfo();
	}

	public void saveDatabases()
	{
        MyLog.v(TAG, "saveDatabases()");

        // Each file is deleted and then rewritten in full. If a write fails after the delete, the
        // next start finds no local play file and loads the bundled questions.
        String playJson = gson.toJson(playDatabase);
		deleteFile(PLAY_FILE);
		try {
			FileOutputStream fos = openFileOutput(PLAY_FILE, Context.MODE_PRIVATE);
			fos.write(playJson.getBytes());
			fos.close();
		} catch (IOException e) {
			MyLog.e(TAG, "saveDatabases() > Error saving PLAY_FILE", e);
		}

		// The dates go in as Date objects, and the Gson date format turns them into day strings.
		// The tip date array becomes a JSON array, which loadInfo reads back as an ArrayList.
		info.put("lastWinDate", lastWinDate);
		info.put("lastTipDate", lastTipDate);
        
		String infoJson = gson.toJson(info);
        MyLog.v(TAG, infoJson);
		deleteFile(INFO_FILE);
		try {
			FileOutputStream fos = openFileOutput(INFO_FILE, Context.MODE_PRIVATE);
			fos.write(infoJson.getBytes());
			fos.close();
		} catch (Exception e) {
			MyLog.e(TAG, "saveDatabases() > Error saving INFO_FILE", e);
		}

		// The facts database is written to app-private storage under its asset file name.
		String facts = gson.toJson(factsDatabase);
		deleteFile(FACTS_FILE);
		try {
			FileOutputStream fos = openFileOutput(FACTS_FILE, Context.MODE_PRIVATE);
			fos.write(facts.getBytes());
			fos.close();
		} catch (Exception e) {
			MyLog.e(TAG, "saveDatabases() > Error saving FACTS_FILE", e);
		}
	}

    private void updatePlayQuestions() throws IOException
	{
		QuestionsDatabase oldPlayDatabase;

		// Backwards compatibility - update questions if previous versions exist
		try
		{
			FileInputStream fis = openFileInput(PLAY_FILE);
			BufferedReader playquestions = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			Type type = new TypeToken<QuestionsDatabase>(){}.getType();
			oldPlayDatabase = gson.fromJson(playquestions, type);
			fis.close();
		}
		catch (FileNotFoundException e)
		{
			return;
		}

		Iterator<String> languageIt = playDatabase.keySet().iterator();
		String language = languageIt.next();
		Topics topics = playDatabase.getTopics(language);
		Iterator<String> topicIt = topics.keySet().iterator();
		String topic = topicIt.next();
		Difficulties difficulties = topics.getDifficulties(topic);
		Iterator<String> difficultyIt = difficulties.keySet().iterator();
		String difficulty = difficultyIt.next();
		Questions questions = difficulties.getQuestions(difficulty);
		Iterator<Question> questionsIt = questions.iterator();
		Question question = questionsIt.next();

		for (int i=0; i<playDatabase.size(); i++)
		{
			for (int j=0; j<topics.size(); j++)
			{
				for (int k=0; k<difficulties.size(); k++)
				{
					for (int l=0; l<questions.size(); l++)
					{
						try
						{
							Question oldQuestion = oldPlayDatabase.get(language).get(topic).get(difficulty).get(l);

							if (oldQuestion.isAnswered())
							{
								if (newplayer)
									newplayer = false;

								question.setAnswered(SINGLE, oldQuestion.getAnswerTimeStamp());
							}

							if (oldQuestion.isAnsweredMulti())
							{
								if (newplayer)
									newplayer = false;

								question.setAnswered(MULTI, oldQuestion.getAnswerTimeStamp());
							}
						}
						catch (NullPointerException e)
						{
							continue;
						}

						if (questionsIt.hasNext())
							question = questionsIt.next();
					}

					if (difficultyIt.hasNext())
					{
						difficulty = difficultyIt.next();
						questions = difficulties.getQuestions(difficulty);
						questionsIt = questions.iterator();
						question = questionsIt.next();
					}
				}

				if (topicIt.hasNext())
				{
					topic = topicIt.next();
					difficulties = topics.getDifficulties(topic);
					difficultyIt = difficulties.keySet().iterator();
					difficulty = difficultyIt.next();
					questions = difficulties.getQuestions(difficulty);
					questionsIt = questions.iterator();
					question = questionsIt.next();
				}
			}

			if (languageIt.hasNext())
			{
				language = languageIt.next();
				topics = playDatabase.getTopics(language);
				topicIt = topics.keySet().iterator();
				topic = topicIt.next();
				difficulties = topics.getDifficulties(topic);
				difficultyIt = difficulties.keySet().iterator();
				difficulty = difficultyIt.next();
				questions = difficulties.getQuestions(difficulty);
				questionsIt = questions.iterator();
				question = questionsIt.next();
			}
		}

	}

	private void updateTestQuestions() throws IOException
	{
		QuestionsDatabase oldTestDatabase;

		// Backwards compatibility - update questions if previous versions exist
		try
		{
			FileInputStream fis = openFileInput(TEST_FILE);
			BufferedReader testquestions = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			Type type = new TypeToken<QuestionsDatabase>(){}.getType();
			oldTestDatabase = gson.fromJson(testquestions, type);
			fis.close();
		}
		catch (FileNotFoundException e)
		{
			return;
		}

		Iterator<String> languageIt = testDatabase.keySet().iterator();
		String language = languageIt.next();
		Topics topics = testDatabase.getTopics(language);
		Iterator<String> topicIt = topics.keySet().iterator();
		String topic = topicIt.next();
		Difficulties difficulties = topics.getDifficulties(topic);
		Iterator<String> difficultyIt = difficulties.keySet().iterator();
		String difficulty = difficultyIt.next();
		Questions questions = difficulties.getQuestions(difficulty);
		Iterator<Question> questionsIt = questions.iterator();
		Question question = questionsIt.next();

		for (int i=0; i<testDatabase.size(); i++)
		{
			for (int j=0; j<topics.size(); j++)
			{
				for (int k=0; k<difficulties.size(); k++)
				{
					for (int l=0; l<questions.size(); l++)
					{
						try
						{
							Question oldQuestion = oldTestDatabase.get(language).get(topic).get(difficulty).get(l);

							if (oldQuestion.isAnswered())
								question.setAnswered(SINGLE, oldQuestion.getAnswerTimeStamp());
						}
						catch (NullPointerException e)
						{
							continue;
						}

						if (questionsIt.hasNext())
							question = questionsIt.next();
					}

					if (difficultyIt.hasNext())
					{
						difficulty = difficultyIt.next();
						questions = difficulties.getQuestions(difficulty);
						questionsIt = questions.iterator();
						question = questionsIt.next();
					}
				}

				if (topicIt.hasNext())
				{
					topic = topicIt.next();
					difficulties = topics.getDifficulties(topic);
					difficultyIt = difficulties.keySet().iterator();
					difficulty = difficultyIt.next();
					questions = difficulties.getQuestions(difficulty);
					questionsIt = questions.iterator();
					question = questionsIt.next();
				}
			}

			if (languageIt.hasNext())
			{
				language = languageIt.next();
				topics = testDatabase.getTopics(language);
				topicIt = topics.keySet().iterator();
				topic = topicIt.next();
				difficulties = topics.getDifficulties(topic);
				difficultyIt = difficulties.keySet().iterator();
				difficulty = difficultyIt.next();
				questions = difficulties.getQuestions(difficulty);
				questionsIt = questions.iterator();
				question = questionsIt.next();
			}
		}

	}

	/**
	 * Only "play" and "test" are recognised; any other mode returns null.
	 */
	public QuestionsDatabase getQuestionsDatabase(String mode)
	{
		if (mode.equals("play"))
			return playDatabase;
		else if (mode.equals("test"))
			return testDatabase;

		return null;
	}

	public FactsDatabase getFactsDatabase()
	{
		return factsDatabase;
	}

	/**
	 * Any mode other than "play" or "test" is ignored.
	 */
	public void setDatabase(String mode, QuestionsDatabase database)
	{
		if (mode.equals("play"))
			playDatabase = database;
		if (mode.equals("test"))
			testDatabase = database;
	}

	public boolean isNewPlayer()
	{
		return newplayer;
	}

	/**
	 * Every setter call runs saveDatabases, which writes the play questions, info and facts files,
	 * not just the name.
	 */
	public void setPlayer(String name)
	{
		playerName = name;
		info.put("name", name);
		saveDatabases();
	}

	public String getPlayer()
	{
		// Falls back to "Player" for a null or empty name. That value also goes out in "Declined"
		// replies.
		return (playerName == null || playerName.isEmpty()) ? "Player" : playerName;
	}

	public boolean hasName()
	{
		return playerName != null && !playerName.isEmpty();
	}

	public void setAge(int i)
	{
		age = i;
		// Stored as a string to match what loadInfo parses back.
		info.put("age", Integer.toString(i));
		saveDatabases();
	}

	public int getAge()
	{
		return age;
	}

	public boolean hasAge()
	{
		return age > 0;
	}

	public boolean hasMinAge()
	{
		return age > minAdAge;
	}

	/**
	 * Records an answer and resets the tip state. With the default of 3, questionsToFirstRate
	 * counts 3, 2, 1, 0, -1 over four answers, then questionsToNextRate counts 10 down to 0 and
	 * stops. The map holds the new counts, but they reach disk only on the next saveDatabases.
	 */
	public void setQuestionAnswered(Question question, int playMode, String timestamp)
	{
		question.setAnswered(playMode, timestamp);
		// The existing Date object is changed in place rather than replaced.
		lastWinDate.setTime(System.currentTimeMillis());
		tipInfo.resetFailedQuestions();

		if (questionsToFirstRate >= 0)
		{
			questionsToFirstRate--;
			info.put("questionsToFirstRate", questionsToFirstRate);
		}
		else if (questionsToNextRate > 0)
		{
			questionsToNextRate--;
			info.put("questionsToNextRate", questionsToNextRate);
		}
	}

	public boolean canShowRating()
	{
		return false;
	}

	public boolean canShowAd()
	{
		// Ads need no purchase and a known age of at least 13, so an unset age of 0 hides them.
		return !mHasPurchase && age >= minAdAge;
	}

	public boolean canShowDonation()
	{
		return false;
	}

	private int mShowDonation;

	public void rateGame()
	{
		// Opens the store app through the market scheme. If no app handles that, the store's web
		// page opens instead. NEW_TASK is needed because the start comes from the application
		// context.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	private AdRequest getAdRequest()
	{
		return new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("1F2E0786F60BF86F43D74B74ADEE5BA5").build();
	}

	/**
	 * Written only by the ad listener and by load failures below; placeAd reads it before placing
	 * the view.
	 */
	private boolean isAdLoaded;

	private void preloadAd()
	{
		// A single ad view is shared by every screen and is moved between layouts by placeAd.
		adView = new NativeExpressAdView(this);
		// The ad width and height come from integer resources, so different screen configurations
		// can supply their own sizes.
		int width = getResources().getInteger(R.integer.ad_width);
		int height =  getResources().getInteger(R.integer.ad_height);
		adView.setAdSize(new AdSize(width, height));
		adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				isAdLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				isAdLoaded = false;
                MyLog.e(TAG, "Ad load failed: " + errorCode);
			}

			@Override
			public void onAdOpened() {
                MyLog.i(TAG, "Ad clicked");
			}
		});

        try
        {
            // A load that throws synchronously is logged and marks the ad as not loaded, the same
            // as a failure reported through the listener.
            adView.loadAd(getAdRequest());
        }
        catch (Exception e)
        {
            MyLog.e(TAG, "Ad load failed.", e);
            isAdLoaded = false;
        }
	}

	public boolean placeAd(LinearLayout layAd)
	{
		if (!isAdLoaded)
			return false;

		// A view can only have one parent, so the ad is detached from the previous screen's layout
		// before being added here.
		if (adView.getParent() != null)
		{
			((ViewGroup) adView.getParent()).removeView(adView);
		}

		layAd.addView(adView);

		// False means no ad was placed, and the caller's layout is left unchanged.
		return true;
	}

    public void reloadAd()
    {
        try
        {
            // Requests a new ad into the same view. isAdLoaded stays as it was until the listener
            // reports the outcome, so an earlier ad can still be placed in the meantime.
            adView.loadAd(getAdRequest());
        }
        catch (Exception e)
        {
            MyLog.e(TAG, "Ad load failed.", e);
            isAdLoaded = false;
        }
    }

	// Google Billing
    // The helper object
    IabHelper mHelper;

    // Provides purchase notification while this app is running
    IabBroadcastReceiver mBroadcastReceiver;

    // SKUs for our products
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    /**
     * The product bought through upgradeToPremium; the inventory query checks only the give SKUs.
     */
    public static final String SKU_PREMIUM = "premium";
    /**
     * The order here sets the indexes used by getGiveSku, getGiveSkuPrice and getPurchaseStatus,
     * and the two lists below follow it.
     */
    List<String> giveSkus = Arrays.asList("give_1", "give_2", "give_3");
    /**
     * Null until the first successful inventory query, then one entry per give SKU in the same
     * order.
     */
    List<String> giveSkusPrices;
    List<Boolean> giveSkusPurchaseStatus;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Rebuilds the price and ownership lists on every successful query.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            MyLog.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                MyLog.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            MyLog.d(TAG, "Query inventory was successful.");

            // check for "give" options
            giveSkusPrices = new ArrayList<>();
            giveSkusPurchaseStatus = new ArrayList<>();

            for (String sku : giveSkus) {
                SkuDetails skuDetails = inventory.getSkuDetails(sku);
                // Prices come back as formatted strings from the SKU details, ready to show.
                giveSkusPrices.add(skuDetails.getPrice());

                Purchase purchase = inventory.getPurchase(sku);
                giveSkusPurchaseStatus.add(purchase != null);

                // An owned give item marks the player as a purchaser, which turns off ads, and is
                // consumed so it can be bought again.
                if (purchase != null) {
                    MyLog.d(TAG, "User has purchased " + sku);
                    setHasPurchase(true);
                    consumePurchase(purchase);
                }
            }

        }
    };

    /**
     * Wraps onPurchaseFinished so activities can hand this listener to a purchase flow.
     */
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            onPurchaseFinished(result, purchase);
        }
    };

    public void consumePurchase(Purchase purchase)
    {
        try
        {
            // Consumption runs asynchronously and its result is only logged. If another billing
            // operation is running, the consume is skipped and the item is not consumed.
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            MyLog.d(TAG, "Purchase is consumed.");
                        }
                    }
            );
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            MyLog.e(TAG, "Error consuming purchase.");
        }
    }

    /**
     * Runs when a purchase-update broadcast arrives, and repeats the startup query so prices and
     * ownership are current.
     */
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        MyLog.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(true, giveSkus, null, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            MyLog.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Activities must forward their activity results here so the helper can finish a purchase
        // flow. True means the helper handled that result.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter shadows the field listener, so the caller chooses which listener receives the
     * result. The developer payload sent is the empty string.
     */
    public void upgradeToPremium(Activity act, IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener)
    {
        MyLog.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(act, SKU_PREMIUM, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            MyLog.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            Toast.makeText(this, R.string.err_premium_purchase, Toast.LENGTH_SHORT).show();
        }
    }

    public void give(Activity act, String sku)
    {
        MyLog.d(TAG, "Give button clicked; launching purchase flow for " + sku);
        // Below 13, including an unset age of 0, the purchase flow never starts and only a log
        // line records it.
        if (age < minAdAge) {
            MyLog.d(TAG, "Give action cancelled. Age '" + age + "' not enough.");
        } else {
            String payload = "";

            try {
                // Uses this class's own listener, so a give purchase always ends in
                // onPurchaseFinished.
                mHelper.launchPurchaseFlow(act, sku, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                MyLog.e(TAG, "Error launching purchase flow. Another async operation in progress.");
                Toast.makeText(this, R.string.err_premium_purchase, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    public boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         *
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         *
         * So a good developer payload has these characteristics:
         *
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         *
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         *
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }

    public boolean isBillingHelperInitialized() {
        return mHelper != null;
    }

    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        MyLog.d(TAG, "Purchase finished: " + result + ", purchase: "
                + purchase);

        // if we were disposed of in the meantime, quit.
        if (isBillingHelperInitialized()) {
            if (result.isFailure()) {
                MyLog.e(TAG, "Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                MyLog.e(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }

            MyLog.w(TAG, "Purchase of " + purchase.getSku() + " successful.");

            setHasPurchase(true);
            consumePurchase(purchase);
            // Shown with the base context because this may run while no particular activity is in
            // front.
            Toast.makeText(getBaseContext(), R.string.support_us_thank_you, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isPremium()
    {
        return true;
    }

    public void setPremium(boolean b)
    {
        mIsPremium = b;
    }

    /**
     * The flag goes into the info map at once but reaches disk only on the next saveDatabases.
     */
    public void setHasPurchase(boolean b)
    {
        mHasPurchase = b;
        info.put("mHasPurchase", mHasPurchase);
    }

    public static final int PERMISSION_REQUEST_CAMERA = 0;

    /**
     * Returns false only when the rationale dialog is shown. True means either the permission is
     * already granted or a system request was just started, and that request's result arrives
     * later.
     */
    public boolean checkCameraPermissions(Activity context)
    {
        // Check if the Camera permission is already available.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera permission has not been granted.

            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.permissions_camera)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Requesting from the dialog's button means the system prompt
                                // appears only after the user has read the rationale.
                                ActivityCompat.requestPermissions(context,
                                        new String[]{Manifest.permission.CAMERA},
                                        PERMISSION_REQUEST_CAMERA);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return false;
            }

            MyLog.d(TAG, "Permission is not available. Requesting camera permission.");
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }

        return true;
    }

    /**
     * An Application gets no permission callback of its own, so this runs only when an activity
     * passes its result on. It only logs the outcome.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                // Check if the only required permission has been granted
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera permission has been granted
                    MyLog.d(TAG, "Camera permission was granted.");
                } else {
                    MyLog.d(TAG, "Camera permission request was denied.");
                }
                break;
        }
    }

    public TipMethods getTipsInfo()
	{
		// Null if loadInfo never ran, for example when an asset failed to load at startup.
		return tipInfo;
	}

    public void startPlaying()
    {
        this.playing = true;
    }

    public void stopPlaying()
    {
        this.playing = false;
    }

    public boolean isPlaying()
    {
        return this.playing;
    }

    public boolean isInviter()
    {
        return this.inviter;
    }

    public String getId()
    {
        return this.id;
    }

    public String getGiveSku(int index)
    {
        return this.giveSkus.get(index);
    }

    public String getGiveSkuPrice(int index)
    {
        // Needs a successful inventory query first; before that the price list is null.
        return this.giveSkusPrices.get(index);
    }

    public boolean getPurchaseStatus(int index)
    {
        // Reads as false until the first successful inventory query has filled the list.
        return giveSkusPurchaseStatus != null && !giveSkusPurchaseStatus.isEmpty() && giveSkusPurchaseStatus.get(index);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        // Any activity coming up cancels a pending leave callback. Moving between screens pauses
        // one activity and then brings up the next, so the timer never runs.
        hndLeave.removeCallbacks(runUserLeave);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        hndLeave.removeCallbacks(runUserLeave);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        hndLeave.removeCallbacks(runUserLeave);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // Each pause posts another callback after 60 000 ms, and removeCallbacks in the methods
        // above removes all of them at once.
        hndLeave.postDelayed(runUserLeave, 1000 * 60);
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
