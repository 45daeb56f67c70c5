/*
 * Shows the second page of found players, continuing from the channel index that PlayMultiFind1
 * passes in "i_value" and filling buttons two to nine. It parses each channel tail into a name and
 * devid in the same way as the first page and skips this device's own channel. Tapping a button
 * joins that channel and sends the same invite format as the first page. Swiping right goes back
 * to PlayMultiFind1, which rebuilds its list from the start.
 */
package com.beltetor.geometry.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.utility.ChalkButton;
import com.beltetor.geometry.utility.OnSwipeTouchListener;

import java.util.List;

public class PlayMultiFind2 extends Activity {

    String difficulty;
    String topic;
    String text;
    OnSwipeTouchListener onSwipeTouchListener;
    private WIGApplication mWIGApplication = null;
    List<String> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_find2);

        Intent intent = getIntent();
        difficulty = intent.getStringExtra("question_difficulty");
        topic = intent.getStringExtra("question_topic");
        text = "Play "+ Topics.getHumanText(topic);

        mWIGApplication = (WIGApplication) getApplication();

        onSwipeTouchListener = new OnSwipeTouchListener(this) {
            public void onSwipeRight() {

                mWIGApplication.playSound(R.raw.pageturnsound);
                changePageDown(null);
            }

            public void onSwipeLeft() {}
        };

        LinearLayout layout = (LinearLayout) findViewById(R.id.find2);
        layout.setOnTouchListener(onSwipeTouchListener);

        // Need to check channels and split names
        channels = mWIGApplication.getFoundChannels();

        int currVal = 2;
        // The start index defaults to 0 when the extra is missing. The currVal bound allows up to
        // eight players, in slots two to nine. Own-device entries are skipped without using a
        // slot, but they still advance i.
        for(int i = intent.getIntExtra("i_value", 0); i < channels.size() && currVal < 10; i++) {
            String channel = channels.get(i);
            int lastDot = channel.lastIndexOf('.');
            // A tail such as "red-fox-17" splits at its last '-' into the name "red-fox" and the
            // devid "17". A tail with no '-' makes substring throw.
            String name = channel.substring(lastDot + 1, channel.lastIndexOf('-'));
            String devid =  channel.substring(channel.lastIndexOf('-') + 1);
            if(!channel.substring(lastDot + 1).equals(mWIGApplication.getPlayer()+"-"+mWIGApplication.getId())) {
                String id = "buttonText"+currVal;
                String id2 ="buttonFace"+currVal;
                int textID = getResources().getIdentifier(id, "id", getPackageName());
                int faceID = getResources().getIdentifier(id2, "id", getPackageName());
                ChalkButton channelText = (ChalkButton) findViewById(textID);
                ImageButton channelFace = (ImageButton) findViewById(faceID);
                channelText.setText(name);
                channelText.setHint(devid);
                channelText.setVisibility(View.VISIBLE);
                channelFace.setVisibility(View.VISIBLE);

                currVal = currVal+1;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_multi_find2, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs the gesture detector on every touch before dispatch, so a right swipe is seen even
        // when it starts on a player button.
        onSwipeTouchListener.getGestureDetector().onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void changePageDown(View view) {
        // No "i_value" is sent, because PlayMultiFind1 always starts its scan at index 0.
        Intent intent = new Intent(this, PlayMultiFind1.class);
        intent.putExtra("question_difficulty", difficulty);
        intent.putExtra("question_topic", topic);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        finish();
    }

    public void connect(View view) {
        mWIGApplication.playSound(R.raw.clicksound);

        ChalkButton button = (ChalkButton) view;
        // Need to uniquely identify on autojoin
        mWIGApplication.useSetChannelName(button.getText()+"-"+button.getHint());
        mWIGApplication.useJoinChannel();

        // Invite<Difficulty>Topic>Inviter, as PlayMultiFind1 sends it
        mWIGApplication.newLocalUserMessage("Invite<"+difficulty+">"+topic+">"+mWIGApplication.getPlayer());

        Intent intent = new Intent(this, PlayMultiWait.class);
        intent.putExtra("invited", (String) button.getText());
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause(){
        // Finishing on every pause means opening Help or going home ends this page; coming back
        // builds it again.
        super.onPause();
        finish();
    }

    public void home(View view){
        mWIGApplication.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void help(View view){
        mWIGApplication.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
    }
}
