/*
 * Shows the main menu, where each button plays a click sound and then opens its screen. On
 * creation the activity checks camera permissions, registers itself as an observer of the
 * application object, and sets up an AllJoyn host channel named after the player and id, then
 * joins that channel. Observer events arrive through update(), which only posts codes to mHandler,
 * so quitting, state logging and error logging run on the handler's thread. Returning to this
 * screen tells the application to stop playing.
 */
package com.beltetor.geometry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.learn.LearnMenuTopics;
import com.beltetor.geometry.multi.lib.AllJoynApplication;
import com.beltetor.geometry.multi.lib.AllJoynService;
import com.beltetor.geometry.multi.lib.Observable;
import com.beltetor.geometry.multi.lib.Observer;
import com.beltetor.geometry.play.PlayMenuTopics;
import com.beltetor.geometry.test.TestMenu;
import com.beltetor.geometry.utility.MyLog;

/**
 * Main menu screen.
 */
public class MainMenuActivity extends Activity implements Observer,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set in onCreate; channel, sound and permission work all goes through it, so it must be set
     * before initMultiPlayerHost runs.
     */
    private WIGApplication app;
    private static final String TAG = "gen.MainMenu";

    /**
     * Codes that update() posts to mHandler, one for each AllJoyn event qualifier it handles.
     */
    private static final int HANDLE_APPLICATION_QUIT_EVENT = 0;
    private static final int HANDLE_CHANNEL_STATE_CHANGED_EVENT = 1;
    private static final int HANDLE_ALLJOYN_ERROR_EVENT = 2;
    // Main menu handler
    private Handler mHandler = new Handler() {

        // The Handler is created without a Looper, so it is bound to the thread that builds the
        // activity and handles posted events one at a time in order; a code not listed here is
        // ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_APPLICATION_QUIT_EVENT: {
                    MyLog.v(TAG, "mHandler.handleMessage(): HANDLE_APPLICATION_QUIT_EVENT");
                    finish();
                    break;
                }
                case HANDLE_CHANNEL_STATE_CHANGED_EVENT: {
                    MyLog.v(TAG, "mHandler.handleMessage(): HANDLE_CHANNEL_STATE_CHANGED_EVENT");
                    updateChannelState();
                    break;
                }
                case HANDLE_ALLJOYN_ERROR_EVENT: {
                    MyLog.v(TAG, "mHandler.handleMessage(): HANDLE_ALLJOYN_ERROR_EVENT");
                    alljoynError();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_main_menu);
        // This cast holds only if the manifest names WIGApplication as the application class;
        // otherwise it throws ClassCastException.
        app = (WIGApplication) getApplicationContext();

        ImageView webButton = (ImageView) findViewById(R.id.ButtonWeb);
        webButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Open browser with website
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // ACTION_VIEW with the BROWSABLE category lets a browser open the URI; if no app
                // can handle it, startActivity throws ActivityNotFoundException.
                intent.setData(Uri.parse("http://www.geometryapp.example"));
                startActivity(intent);
            }
        });

        // The permission result comes back through onRequestPermissionsResult below, which passes
        // it on to the application.
        app.checkCameraPermissions(this);

        // Runs on every onCreate, so a recreated activity sets the channel up again.
        initMultiPlayerHost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every way out of a question ends here, so the player is free for invites again.
        app.stopPlaying();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here but takes no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and every activity below it with the same affinity, so Back leaves
        // the app instead of returning to the warning or splash screens.
        finishAffinity();
    }

    public void play(View view) {

        // Each menu handler plays the click sound before starting its screen; the public signature
        // with a View argument is the one an android:onClick layout attribute requires.
        app.playSound(R.raw.clicksound);

        Intent intent = new Intent(this, PlayMenuTopics.class);
        startActivity(intent);
    }

    public void learn(View view) {

        app.playSound(R.raw.clicksound);

        Intent intent = new Intent(this, LearnMenuTopics.class);
        startActivity(intent);
    }

    public void test(View view) {

        app.playSound(R.raw.clicksound);

        Intent intent = new Intent(this, TestMenu.class);
        startActivity(intent);
    }

    public void help(View view) {

        app.playSound(R.raw.clicksound);

        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
    }

    public void options(View view) {

        app.playSound(R.raw.clicksound);

        Intent intent = new Intent(this, Options.class);
        startActivity(intent);
    }

    private void initMultiPlayerHost() {

        app.checkin();

        // Reads the channel name and state before any channel call and only logs them.
        updateChannelState();

        // Handle events from AllJoyn.
        app.addObserver(this);

        // Get channel state
        AllJoynService.HostChannelState state = app.hostGetChannelState();
        // Both branches set the host name, init and start the host channel, then join it as a user
        // under the same "player-id" name; for example, player "p" with id 7 gives "p-7". A
        // channel that is not idle is stopped first so it can be renamed and restarted.
        if (state == AllJoynService.HostChannelState.IDLE) {
            app.hostSetChannelName(app.getPlayer() + "-" + app.getId());
            // Start alljoyn channel
            app.hostInitChannel();
            app.hostStartChannel();
            app.useSetChannelName(app.getPlayer() + "-" + app.getId());
            // Connect to alljoyn channel
            app.useJoinChannel();
        } else {
            // Stop channel if advertised
            app.hostStopChannel();
            // Set channel name
            app.hostSetChannelName(app.getPlayer() + "-" + app.getId());
            // Start alljoyn channel
            app.hostInitChannel();
            app.hostStartChannel();
            app.useSetChannelName(app.getPlayer() + "-" + app.getId());
            // Connect to alljoyn channel
            app.useJoinChannel();
        }
    }

    /**
     * Only turns each known qualifier into a handler message, so finish() and logging never run
     * inside the observer callback. The cast assumes the argument is a String: any other type
     * throws ClassCastException, and null throws NullPointerException at equals.
     */
    public synchronized void update(Observable o, Object arg) {
        MyLog.v(TAG, "update(" + arg + ")");
        // Receive notification when the application exits
        String qualifier = (String) arg;
        if (qualifier.equals(AllJoynApplication.APPLICATION_QUIT_EVENT)) {
            Message message = mHandler.obtainMessage(HANDLE_APPLICATION_QUIT_EVENT);
            mHandler.sendMessage(message);
        }
        if (qualifier.equals(AllJoynApplication.HOST_CHANNEL_STATE_CHANGED_EVENT)) {
            Message message = mHandler.obtainMessage(HANDLE_CHANNEL_STATE_CHANGED_EVENT);
            mHandler.sendMessage(message);
        }
        if (qualifier.equals(AllJoynApplication.ALLJOYN_ERROR_EVENT)) {
            Message message = mHandler.obtainMessage(HANDLE_ALLJOYN_ERROR_EVENT);
            mHandler.sendMessage(message);
        }
    }

    private void updateChannelState() {
        // Reads the state only for logging; a null channel name is logged as "Not set".
        AllJoynService.HostChannelState state = app.hostGetChannelState();
        String channelName;
        // Set channel name if null
        channelName = app.hostGetChannelName();
        if (channelName == null) {
            channelName = "Not set";
        }
        // Log channel name
        MyLog.v(TAG, "Channel name: " + channelName);
        // Log channel state
        switch (state) {
            case IDLE:
                MyLog.v(TAG, "HostChannelState: Idle");
                break;
            case NAMED:
                MyLog.v(TAG, "HostChannelState: Named");
                break;
            case BOUND:
                MyLog.v(TAG, "HostChannelState: Bound");
                break;
            case ADVERTISED:
                MyLog.v(TAG, "HostChannelState: Advertised");
                break;
            case CONNECTED:
                MyLog.v(TAG, "HostChannelState: Connected");
                break;
            // Catches any enum value not listed above.
            default:
                MyLog.v(TAG, "HostChannelState: Unknown");
                break;
        }

    }

    private void alljoynError() {
        // Only errors from the GENERAL or USE module are logged; errors from other modules are
        // dropped.
        if (app.getErrorModule() == AllJoynApplication.Module.GENERAL ||
                app.getErrorModule() == AllJoynApplication.Module.USE) {
            MyLog.e(TAG, "alljoyn error: " + app.getErrorString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Passes the result to the application object, which is also the object that ran
        // checkCameraPermissions.
        app.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
