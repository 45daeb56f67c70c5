/*
 * Shows a swipeable help pager whose pages come from the names in PageFragment.fragments, each
 * name choosing both a layout and a title string by resource-name lookup. A page listener keeps a
 * row of marker buttons and the title in step with the shown page, and tapping a marker moves the
 * pager to that marker's index in its parent. The other click handlers pass taps to the shared
 * application object for the home screen, rating and giving, and purchase results go to its
 * billing helper first.
 */
package com.beltetor.geometry.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.popups.SupportUs;
import com.beltetor.geometry.utility.MyLog;

@SuppressWarnings("deprecation")
public class Help extends FragmentActivity {
	
	MyAdapter mAdapter;
	ViewPager mPager;
	private static final String TAG = "help.Help";
	private WIGApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		app = (WIGApplication) getApplicationContext();
		
        mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // For each page index i the marker id is looked up by the name "circle" plus i+1, so the
        // layout needs one such id per entry of fragments; position 2 makes "circle3" active and
        // the rest inactive, and sets the title to "title_activity_tips2".
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Highlight the page marker of the selected page and update the title
    			for(int i=0; i<mAdapter.getCount();i++){
    				int resID = getResources().getIdentifier("circle"+(i+1), "id", getPackageName());
        			ImageButton marker = ((ImageButton) Help.this.findViewById(resID));
    				if(i == position){
    					marker.setImageResource(R.drawable.pagemarkeractivewhite);
    				}else{
    					marker.setImageResource(R.drawable.pagemarkerwhite);
    				}
    			}
    			int resID = getResources().getIdentifier("title_activity_"+PageFragment.fragments[position], "string", getPackageName());
    			TextView title = (TextView) findViewById(R.id.menu);
    			title.setText(resID);
            }
        });
	}
	
    public void home(View view){
    	app.playSound(R.raw.clicksound);
    	Intent i = new Intent(this.getApplicationContext(), MainMenuActivity.class);
    	// If the main menu is already in this task, the activities above it are closed rather than
    	// a second copy being stacked.
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
    }
    
    public void changeFile(View view){
    	app.playSound(R.raw.clicksound);
    	// The page chosen is the tapped view's index among its siblings, so the markers must sit
    	// in page order in one parent with nothing before them.
    	int childIndex = ((ViewGroup)view.getParent()).indexOfChild(view);
		mPager.setCurrentItem(childIndex);
    }
    
	/**
	 * Creates one PageFragment per name in fragments, passing only the page index through the
	 * arguments bundle.
	 */
	public static class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return PageFragment.fragments.length;
		}

		@Override
		public Fragment getItem(int position) {
				Fragment fragment = new PageFragment();
				Bundle args = new Bundle();
				args.putInt(PageFragment.ARG_POSITION, position);
				fragment.setArguments(args);
				return fragment;
		}
	}
	
	public static class PageFragment extends Fragment {
        public static final String ARG_POSITION = "pos";
        private View mRootView;
        /**
         * The order here sets the page order, and each name needs a matching "fragment_help_"
         * layout and "title_activity_" string.
         */
        public static String[] fragments = new String []{"how_to_play","tips","tips2","geometry","who_we_are","credits","support_us","rate"}; 
        private Help mParent;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mParent = (Help) getActivity();
            int position = getArguments().getInt(ARG_POSITION);
            int resID = getResources().getIdentifier("fragment_help_"+fragments[position], "layout", mParent.getPackageName());
            mRootView = inflater.inflate(resID, container, false);

            // Only pages whose layout has a view with id question get "#player#" replaced by the
            // stored player name; on the others findViewById returns null and the step is skipped.
            String name = mParent.app.getPlayer();
            TextView textView = (TextView) mRootView.findViewById(R.id.question);
    	    if(textView != null) textView.setText(textView.getText().toString().replace("#player#", name));
    	    
    	    SupportUs.refreshGiveButtons(mParent.app, mRootView);
    	    
			return mRootView;
		}
	}
    
    public void rateGame(View v){
    	app.rateGame();
    }

    /**
     * give1 to give3 map to the give SKUs at indices 0, 1 and 2.
     */
    public void give1(View v){
    	app.give(this, app.getGiveSku(0));
    }
    
    public void give2(View v){
    	app.give(this, app.getGiveSku(1));
    }
    
    public void give3(View v){
    	app.give(this, app.getGiveSku(2));
    }
    
    public void giveAdvice(View v){
    	SupportUs.giveAdvice(app);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		MyLog.d(TAG,"onActivityResult("+requestCode+","+resultCode+","+data);

		// The result is offered to the billing helper only once it is initialized, and super
		// receives it only when the helper does not handle it.
		if(app.isBillingHelperInitialized()){
			if (!app.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				MyLog.d(TAG,"onActivityResult handled by IABUtil.");
			}
		}
	}
}
