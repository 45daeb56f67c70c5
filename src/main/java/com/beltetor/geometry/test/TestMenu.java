/*
 * Shows the test topic menu and starts TestMenu2 with the chosen topic in the "test_topic" extra.
 * It fills a star image for each topic and difficulty whose single-player score equals its
 * question count. The "test" questions database is fetched from the application in onCreate and
 * again in onResume, so stars are redrawn after a test. The View-taking handlers test, home and
 * help each play a click sound before starting their activity.
 */
package com.beltetor.geometry.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Difficulties;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.databases.QuestionsDatabase;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.utility.MyLog;

import java.util.Iterator;

public class TestMenu extends Activity {
	private static final String TAG = "test.TestMenu";

	WIGApplication app;
	QuestionsDatabase testDatabase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_menu);
		
		app = (WIGApplication) getApplicationContext();
		testDatabase = app.getQuestionsDatabase("test");
		
		updateStars();
	}
	
	/**
	 * Walks topics and difficulties with iterators while index loops set how many steps to take.
	 * The ImageView id name is built as topic + "star" + difficulty, so topic "angles" with
	 * difficulty "easy" looks up "anglesstareasy".
	 */
	private void updateStars(){
		// Only the first top-level key of the database is used; next() on an empty key set throws
		// NoSuchElementException.
		String topicTitle = testDatabase.keySet().iterator().next();
		Topics topics = testDatabase.getTopics(topicTitle);
		Iterator<String> topicTitleIterator = topics.keySet().iterator();
		topicTitle = topicTitleIterator.next();
		Difficulties difficulties = topics.getDifficulties(topicTitle);
		Iterator<String> difficultiesIterator = difficulties.keySet().iterator();
		String difficultyTitle = difficultiesIterator.next();
		String viewtitle;
		ImageView view;
		int viewID;
		// The inner bound difficulties.size() is read again on each pass, so after a topic switch
		// it matches the new topic's difficulties.
		for(int i=0; i< topics.size(); i++){
			for(int j=0; j< difficulties.size(); j++){
				Questions questions = difficulties.getQuestions(difficultyTitle);
				// Only a full score fills the star, for example 10 of 10; 9 of 10 leaves the image
				// as the layout set it.
				if(questions.getScore(WIGApplication.SINGLE) == questions.size()){
					viewtitle = topicTitle + "star" + difficultyTitle;
					// Each topic and difficulty pair that can reach a full score needs an
					// ImageView with this id name in activity_test_menu.
					viewID = getResources().getIdentifier(viewtitle, "id", getPackageName());
					view = (ImageView) findViewById(viewID);
					view.setImageResource(R.drawable.greenstarfilled);
				}
				// The hasNext guard stops next() from being called after the last difficulty.
				if (difficultiesIterator.hasNext()) difficultyTitle = difficultiesIterator.next();
			}
			// A new topic gets a fresh difficulty iterator, because each topic has its own
			// Difficulties.
			if (topicTitleIterator.hasNext()){
				topicTitle = topicTitleIterator.next();
				difficulties = topics.getDifficulties(topicTitle);
				difficultiesIterator = difficulties.keySet().iterator();
				difficultyTitle = difficultiesIterator.next();
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// onResume also runs right after onCreate, so on first launch the stars are computed
		// twice.
		testDatabase = app.getQuestionsDatabase("test");		
		updateStars();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void test(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(this, TestMenu2.class);
		String topic = null;
		// A view id not listed here leaves topic null, and the null extra is still sent.
		switch (view.getId()) {
		case R.id.buttonangles1:
			topic = "angles";
			break;
		case R.id.buttonangles2:
			topic = "angles2";
			break;
		case R.id.buttonshapes:
			topic = "shapes";
			break;
		case R.id.buttonsymmetry:
			topic = "symmetry";
			break;
		case R.id.buttonverticesedges:
			topic = "verticesedges";
			break;
		case R.id.buttonpolygons:
			topic = "polygons";
			break;
		case R.id.buttoncircles:
			topic = "circles";
			break;
		case R.id.buttonlines:
			topic = "lines";
			break;
		}
		intent.putExtra("test_topic", topic);
		startActivity(intent);
	}

	public void home(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
		// CLEAR_TOP reuses an existing MainMenuActivity in the task and finishes the activities
		// above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void help(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}
}
