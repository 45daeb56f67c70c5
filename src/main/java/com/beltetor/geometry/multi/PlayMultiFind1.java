/*
 * Fills a screen of buttons with other players found over AllJoyn and lets the user pick one to
 * invite to a game. onCreate reads the difficulty and topic from the intent. It then gives the
 * first button to this device's player and fills buttons two to five from the application's
 * found-channel list, skipping this device's own channel. The activity registers as an observer of
 * the application; update() turns each event into a Handler message, so the handlers run on the
 * thread that owns mHandler. Choosing a button joins that channel, sends an invite and moves to
 * PlayMultiWait, while swiping left pages on to PlayMultiFind2.
 */
package com.beltetor.geometry.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.multi.lib.AllJoynApplication;
import com.beltetor.geometry.multi.lib.AllJoynService;
import com.beltetor.geometry.multi.lib.Observable;
import com.beltetor.geometry.multi.lib.Observer;
import com.beltetor.geometry.utility.ChalkButton;
import com.beltetor.geometry.utility.MyLog;
import com.beltetor.geometry.utility.OnSwipeTouchListener;

import java.util.List;

public class PlayMultiFind1 extends Activity implements Observer {

    private static final String TAG = "multi.FriendConnect";

    // These messages are sent from the AlljoynService to the UI
    private static final int HANDLE_APPLICATION_QUIT_EVENT      = 0;
    private static final int HANDLE_HISTORY_CHANGED_EVENT       = 1;
    private static final int HANDLE_CHANNEL_STATE_CHANGED_EVENT = 2;
    private static final int HANDLE_ALLJOYN_ERROR_EVENT         = 3;

    // Identifiers for Dialogs called with showDialog().
    public static final int DIALOG_JOIN_ID    = 0;
    public static final int DIALOG_LEAVE_ID   = 1;
    public static final int DIALOG_ALLJOYN_ERROR_ID = 2;

    private WIGApplication app           = null;

    String difficulty;
    String topic;
    String text;
    OnSwipeTouchListener onSwipeTouchListener;
    List<String> channels;
    int i;

    /**
     * Created in a field initialiser, so it binds to the Looper of the thread that builds the
     * activity. Android builds activities on the main thread, so all four cases can touch views.
     * Any other value of msg.what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PlayMultiFind1.HANDLE_APPLICATION_QUIT_EVENT:
                    MyLog.v(TAG, "mHandler.handleMessage(): HANDLE_APPLICATION_QUIT_EVENT");
                    finish();
                    break;
                case PlayMultiFind1.HANDLE_HISTORY_CHANGED_EVENT:
                    MyLog.v(TAG, "mHandler.handleMessage(): HANDLE_HISTORY_CHANGED_EVENT");
                    updateHistory();
                    break;
                case PlayMultiFind1.HANDLE_CHANNEL_STATE_CHANGED_EVENT:
                    MyLog.v(TAG, "mHandler.handleMessage(): HANDLE_CHANNEL_STATE_CHANGED_EVENT");
                    updateChannelState();
                    break;
                case PlayMultiFind1.HANDLE_ALLJOYN_ERROR_EVENT:
                    MyLog.v(TAG, "mHandler.handleMessage(): HANDLE_ALLJOYN_ERROR_EVENT");
                    alljoynError();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_find1);

        Intent intent = getIntent();
        difficulty = intent.getStringExtra("question_difficulty");
        topic = intent.getStringExtra("question_topic");
        text = "Play "+ Topics.getHumanText(topic);

        app = (WIGApplication) getApplication();
        app.checkin();

        // refresh state and listen for AllJoyn events
        updateChannelState();
        updateHistory();
        app.addObserver(this);

        // Need to check channels and split names
        channels = app.getFoundChannels();

        // First button shows the player of this device
        ChalkButton channelText1 = (ChalkButton) findViewById(R.id.buttonText1);
        channelText1.setText(app.getPlayer());

        // if only here for one page then get rid of swiping. No swiping means no Page Markers
        if(channels.size() <= 5){
            ImageButton circle1 = (ImageButton) findViewById(R.id.circle1);
            circle1.setVisibility(View.GONE);
            ImageButton circle2 = (ImageButton) findViewById(R.id.circle2);
            circle2.setVisibility(View.GONE);
        }

        /**
         *This section breaks up channel names by devid and player name
         */
        int currVal = 2; // buttonText1 is this device's player
        i = 0; // passed on to Find2 when paging up
        while( i < channels.size() && currVal < 6){
            String channel = channels.get(i);
            int lastDot = channel.lastIndexOf('.');

            // The part after the last '.' of a channel name is read as "<name>-<devid>", split at
            // its last '-' since a name may hold one. Without a '-' in that part, substring throws.
            String name = channel.substring(lastDot + 1, channel.lastIndexOf('-'));
            // For example, a tail of "red-fox-17" gives the name "red-fox" and the devid "17".
            String devid =  channel.substring(channel.lastIndexOf('-') + 1);
            // Leaves out the entry whose tail equals this device's own player and id. Without this
            // check the user would appear as a player they could invite, and that entry would use
            // up a slot.
            if (!channel.substring(lastDot + 1).equals(app.getPlayer()+"-"+app.getId())) {

                String id = "buttonText"+currVal;
                String id2 ="buttonFace"+currVal;
                int textID = getResources().getIdentifier(id, "id", getPackageName());
                int faceID = getResources().getIdentifier(id2, "id", getPackageName());
                ChalkButton channelText = (ChalkButton) findViewById(textID);
                ImageButton channelFace = (ImageButton) findViewById(faceID);
                // The devid goes into the hint so that connect() can put the full channel tail
                // back together from the button alone.
                channelText.setText(name);
                channelText.setHint(devid);
                channelText.setVisibility(View.VISIBLE);
                channelFace.setVisibility(View.VISIBLE);

                currVal = currVal+1;
            }

            i++;
        }

        onSwipeTouchListener = new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
            }

            public void onSwipeLeft() {
                changePageUp(null);
            }
        };

        LinearLayout layout = (LinearLayout) findViewById(R.id.find1);
        layout.setOnTouchListener(onSwipeTouchListener);
    }

    @Override
    public void onDestroy() {
        MyLog.v(TAG, "onDestroy()");
        // Removing the observer stops update() from posting messages to this activity once it is
        // destroyed.
        app = (WIGApplication) getApplication();
        app.deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public synchronized void update(Observable o, Object arg) {
        MyLog.v(TAG, "update(" + arg + ")");
        String qualifier = (String) arg;

        if (qualifier.equals(AllJoynApplication.APPLICATION_QUIT_EVENT)) {
            Message message = mHandler.obtainMessage(PlayMultiFind1.HANDLE_APPLICATION_QUIT_EVENT);
            mHandler.sendMessage(message);
        }

        if (qualifier.equals(AllJoynApplication.HISTORY_CHANGED_EVENT)) {
            Message message = mHandler.obtainMessage(PlayMultiFind1.HANDLE_HISTORY_CHANGED_EVENT);
            mHandler.sendMessage(message);
        }

        if (qualifier.equals(AllJoynApplication.USE_CHANNEL_STATE_CHANGED_EVENT)) {
            Message message = mHandler.obtainMessage(PlayMultiFind1.HANDLE_CHANNEL_STATE_CHANGED_EVENT);
            mHandler.sendMessage(message);
        }

        if (qualifier.equals(AllJoynApplication.ALLJOYN_ERROR_EVENT)) {
            Message message = mHandler.obtainMessage(PlayMultiFind1.HANDLE_ALLJOYN_ERROR_EVENT);
            mHandler.sendMessage(message);
        }
    }

    /*
     * The history array has changed due to some event or user interaction.
     */
    private void updateHistory() {

    }

    /*
     * Our UseChannel state has changed.
     */
    private void updateChannelState() {
        MyLog.v(TAG, "updateHistory()");
        AllJoynService.UseChannelState channelState = app.useGetChannelState();

        String name = app.useGetChannelName();
        if (name == null) {
            name = "Not set";
        }
        MyLog.v(TAG, "Channel name: " + name);

        switch (channelState) {
            case IDLE:
                MyLog.v(TAG, "Idle");
                break;

            case JOINED:
                MyLog.v(TAG, "Joined");
                break;

            default:
                MyLog.v(TAG, "Unknown");
                break;
        }
    }

    /*
     * There was a problem in the AllJoyn service.  To help the user figure out whats going on,
     * send a modal dialog to tell the user about the error.
     */
    private void alljoynError() {
        // Only errors from the GENERAL or USE module raise the dialog; errors reported for other
        // modules are left alone here.
        if ((app.getErrorModule() == AllJoynApplication.Module.GENERAL) ||
                (app.getErrorModule() == AllJoynApplication.Module.USE)) {
            MyLog.e(TAG, "alljoyn error: " + app.getErrorString());
            showDialog(DIALOG_ALLJOYN_ERROR_ID);
        }
    }

    /*
     * Join the chosen player's channel and send an invite
     */
    public void connect(View view) {
        app.playSound(R.raw.clicksound);

        ChalkButton button = (ChalkButton) view;
        // Need to uniquely identify on autojoin
        app.useSetChannelName(button.getText()+"-"+button.getHint());
        app.useJoinChannel();

        // Invite<Difficulty>Topic>Inviter
        app.newLocalUserMessage("Invite<"+difficulty+">"+topic+">"+app.getPlayer());

        Intent intent = new Intent(this, PlayMultiWait.class);
        intent.putExtra("invited", (String) button.getText());
        startActivity(intent);
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds every touch to the gesture detector before the views get it. Without this, a swipe
        // that starts on a button would be consumed by that button and never reach the layout's
        // listener.
        onSwipeTouchListener.getGestureDetector().onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void changePageUp(View view) {
        if(channels.size() > 5) {
            app.playSound(R.raw.pageturnsound);

            Intent intent = new Intent(this, PlayMultiFind2.class);
            intent.putExtra("question_difficulty", difficulty);
            intent.putExtra("question_topic", topic);

            // Hands over the index where this page stopped, so the next page does not show the
            // same players again.
            intent.putExtra("i_value", i);

            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            finish();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        finish();
    }

    /**
     * Does not call finish() itself; onPause() ends this activity once the main menu covers it.
     */
    public void home(View view){
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    public void help(View view){
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
    }
}
