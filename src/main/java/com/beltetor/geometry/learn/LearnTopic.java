package com.beltetor.geometry.learn;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.MyLog;
import com.beltetor.geometry.utility.Utils;

/**
 * Swipeable viewer over every Learn page in PageFragment.pages, with a row of circle markers
 * showing the position among the sub-pages of the current parent topic.
 */
public class LearnTopic extends FragmentActivity {

    private static final String TAG = "learn.LearnTopic";

    MyAdapter mAdapter;
    ViewPager mPager;

    private WIGApplication app;
    private GoogleApiClient client;
    private int previousState;
    private int currentState;
    private String currPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_topic);

        app = (WIGApplication) getApplicationContext();

        mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                updateCircles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                /*
                The BEGIN and END of the viewPager are a loop, i.e. you can go from END to BEGIN by swiping RIGHT
                from END, or BEGIN to END by swiping LEFT from BEGIN. We capture that via the scroll state.
                If we are on the LAST page and the scroll state goes from DRAGGING straight to IDLE, we do a
                setCurrent(BEGIN), no animation.
                The same thing if we are on the BEGIN page and we do setCurrent(END).
                */
                int currentPage = mPager.getCurrentItem();
                if( currentPage == mAdapter.getCount()-1 || currentPage == 0 ){
                    // The two states are tracked only while on an end page, so a drag that started
                    // elsewhere is not matched here.
                    previousState = currentState;
                    currentState = state;

                    // DRAGGING straight to IDLE means the user dragged at an end page and the
                    // pager could not settle anywhere, so the drag is taken as a request to wrap
                    // around.
                    if( previousState == ViewPager.SCROLL_STATE_DRAGGING && currentState == ViewPager.SCROLL_STATE_IDLE ){
                        // from that page back to the other end of the viewPager without showing animation
                        mPager.setCurrentItem((currentPage == 0) ? mAdapter.getCount()-1 : 0, false);
                    }
                }
            }
        });

        // check the input page is within the range of pages we have
        String page = getIntent().getStringExtra("page");
        int pageIdx = PageFragment.indexOf(page);
        // An unknown or absent "page" extra gives -1 from indexOf, which would index pages out of
        // range in updateCircles.
        if( pageIdx < 0 ){
            MyLog.e(TAG, "Learn page '"+page+"' not found.");
            pageIdx = 0; // go to first page instead
        }
        mPager.setCurrentItem(pageIdx, false); // no animation
        updateCircles(pageIdx);

        // client for the App Indexing API
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Redraws the sub-page markers and the title for the page at position, and sets currPage,
     * which changeFile relies on.
     */
    private void updateCircles(int position){
        currPage = PageFragment.pages[position]; // e.g. polygons-regular, symmetry, verticesandedges
        // The title is actually the name of the parent page (e.g. polygon, symmetry, verticesandedges)
        int nrSubPages = PageFragment.getNrSubPages(currPage);
        // For a parent page such as "polygons" the index is 0, and for "polygons-convex" it is 2,
        // because the parent itself counts as the first sub-page.
        int subPageIdx = PageFragment.indexOfSubPageInParent(currPage);

        ViewGroup circlesView = (ViewGroup)findViewById(R.id.circles);
        // the number of visible sub-page markers (circles) is derived from the pages list
        for(int i=0; i<circlesView.getChildCount()-2; i++){
            // Markers are looked up by the ids circle1, circle2 and so on, so the layout needs one
            // per slot. The loop leaves out the first and the last child of the circles view,
            // which are not markers.
            int resID = getResources().getIdentifier("circle"+(i+1), "id", getPackageName());
            ImageButton marker = (ImageButton)findViewById(resID);
            // The active check comes first so the current sub-page always shows as active, even
            // when its index is not below nrSubPages.
            if( i == subPageIdx ){
                // active
                marker.setImageResource(R.drawable.pagemarkeractivewhite);
                marker.setVisibility(View.VISIBLE);
            } else if ( i < nrSubPages ){
                // inactive sub-page of the same parent
                marker.setImageResource(R.drawable.pagemarkerwhite);
                marker.setVisibility(View.VISIBLE);
            } else {
                marker.setVisibility(View.GONE);
            }
        }

        // update page title
        TextView titleView = (TextView)findViewById(R.id.menu);
        String title = getPageTitle(PageFragment.pages[position]);
        titleView.setText(title);
    }

    public void home(View view){
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void menu(View view){
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), LearnMenuTopics.class);
        startActivity(intent);
        finish();
    }

    /**
     * Jumps to a sub-page of the current parent when a marker is tapped. The tapped view's
     * position in its parent gives the target.
     */
    public void changeFile(View view){
        app.playSound(R.raw.clicksound);

        // get subPage idx from this page
        ViewGroup parent = (ViewGroup)view.getParent();
        // The first child of the marker container is not a marker, so circle1 sits at child index
        // 1 and maps to sub-page 0.
        int subPageIdx = parent.indexOfChild(view)-1; // -1 for the first child of the outer page

        // Returns -1 when there is no such sub-page.
        int idx = PageFragment.indexOfSubPage(currPage, subPageIdx);
        mPager.setCurrentItem(idx);
    }

    public void learn(View view) {
        app.playSound(R.raw.clicksound);

        // The view's tag must hold a name exactly as in pages. An unknown name gives -1.
        String tag = view.getTag().toString();
        int idx = PageFragment.indexOf(tag); // go from tag (page) name to an idx in the viewPager
        mPager.setCurrentItem(idx);
    }

    /**
     * Maps a page to the string resource for its title. All sub-pages share their parent's title,
     * and some parents use a resource name that differs from the page prefix.
     */
    public String getPageTitle(String page){
        String resName;

        if( page.startsWith("polygons") ){
            resName = "polygons";
        } else if( page.startsWith("symmetry") ) {
            resName = "symmetry";
        } else if( page.startsWith("3d") ) {
            resName = "shapes";
        } else if( page.startsWith("verticesandedges") ) {
            resName = "verticesedges";
        } else {
            resName = page;
        }
        return Utils.getResourceString(resName, this);
    }

    /**
     * Creates one PageFragment per entry in pages. The fragment only gets its position, and it
     * looks up the page name itself.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        private MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return PageFragment.pages.length;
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

        // Each page is a sub menu of Learn pages.
        // All pages are stored in this list.
        // Pages that are not HTML pages need a fragment_learn_<page> layout.
        public static String [] pages = {
                "polygons", "polygons-regular", "polygons-convex", "polygons-sides", "polygons-quadrilaterals", "polygons-triangles",
                "3d", "3d-regular-polyhedra", "3d-prisms", "3d-pyramids", "3d-cylinder", "3d-cone", "3d-sphere",
                "circles", "symmetry", "symmetry-basic", "symmetry-vertical", "symmetry-horizontal",
                "verticesandedges",
                "lines", "angles"
        };

        private LearnTopic mParent;

        private View mRootView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            mParent = (LearnTopic)getActivity();

            int position = getArguments().getInt(ARG_POSITION);
            String page = pages[position];
            int resID;

            // HTML pages share one WebView layout and load learn/learn-topic-<page>.html from
            // assets. Every other page needs its own fragment_learn_<page> layout.
            if( isHtml( page ) ) {
                resID = getResources().getIdentifier("fragment_learn_html", "layout", mParent.getPackageName());
                mRootView = inflater.inflate(resID, container, false);
                WebView webView = (WebView) mRootView.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/learn/learn-topic-" + page + ".html");
                webView.setBackgroundColor(Color.TRANSPARENT);

            } else {
                resID = getResources().getIdentifier("fragment_learn_" + pages[position], "layout", mParent.getPackageName());
                mRootView = inflater.inflate(resID, container, false);
            }
            return mRootView;
        }

        /**
         * True only for the names listed here. Parent menu pages such as "polygons", "3d" and
         * "symmetry" are left out, so they use their own layouts.
         */
        private boolean isHtml(String page){
            boolean result = true;
            String [] htmlPages = {
                    "polygons-regular", "polygons-convex", "polygons-sides", "polygons-quadrilaterals", "polygons-triangles",
                    "verticesandedges",
                    "circles",
                    "angles", "lines",
                    "symmetry-basic", "symmetry-vertical", "symmetry-horizontal",
                    "3d-regular-polyhedra", "3d-prisms", "3d-pyramids", "3d-cylinder", "3d-cone", "3d-sphere"
            };
            for(String p : htmlPages ){
                if(p.equals(page)){
                    return result;
                }
            }
            result = false;
            return result;
        }

        public static int indexOf(String page){
            int i;
            for(i=0; i<pages.length; i++){
                if(pages[i].equals(page)){ return i; }
            }
            return -1;
        }
        /**
         * Counts the pages whose name starts with the parent prefix. "polygons" has 6, "3d" has 7,
         * and "circles" has 1.
         */
        public static int getNrSubPages(String page){
            int res = 0;
            String parent = page.split("-")[0]; // take the first part of it only

            for(int i=0; i<pages.length; i++){
                if( pages[i].startsWith(parent) ){
                    res++;
                }
            }

            // A page with no matches still counts as one page, so at least one marker is shown.
            if( res == 0){ res = 1; }
            return res;
        }
        /**
         * Gives the 0-based position of page among the pages sharing its prefix, with the parent
         * at 0. It returns -1 only when no page matches the prefix.
         */
        public static int indexOfSubPageInParent(String page){
            int res = -1;
            String parent = page.split("-")[0]; // take the first part of it only
            for(int i=0; i<pages.length; i++){
                if( pages[i].startsWith( parent ) ){
                    res++;
                    if(pages[i].equals(page)){
                        break;
                    }
                }
            }
            if( res == -1 ){
                MyLog.e(TAG, "indexOfSubPageInParent: failed to find page '"+page+"'");
            }
            return res;
        }
        /**
         * The reverse of indexOfSubPageInParent. It finds the pages index of the subPageIdx-th
         * page under page's prefix, so ("3d-cone", 0) gives 6, the index of "3d".
         */
        public static int indexOfSubPage(String page, int subPageIdx){
            int res = -1;

            int currSubPageIdx = -1;
            String parent = page.split("-")[0]; // take the first part of it only
            for(int i=0; i<pages.length; i++){
                if( pages[i].startsWith( parent ) ){
                    currSubPageIdx++;
                    if(currSubPageIdx == subPageIdx){
                        res = i;
                        break;
                    }
                }
            }
            if( res == -1 ){
                MyLog.e(TAG, "indexOfSubPage:" +
                        " Failed to find page '"+page+"', subPageIdx " + subPageIdx);
            }
            return res;
        }
    }

    // App Indexing API action for this activity
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("LearnTopic Page")
                .setUrl(Uri.parse("http://www.learnshapes.example"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Connects the indexing client and starts the view action. onStop ends that action before
     * disconnecting.
     */
    @Override
    public void onStart() {
        super.onStart();

        // connect client
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // disconnect client
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
