/*
 * Shows a full-screen, title-less pager of four guide pages. onCreate builds the fragment list in
 * display order and hands it to an inner adapter. The adapter reads that same list for its page
 * count and for each page, so the list must be filled before setAdapter. The last page leads on to
 * the main screen.
 */
package com.torvora.khapp.cnht;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.torvora.app.sjkh.common.MResource;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

    private ViewPager viewPager; //引导页展示
    private List<Fragment> fragments;
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // MResource gets this activity before the by-name layout and view id lookups below.
        MResource.setContext(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(MResource.getIdByName("layout", "activity_guide"));
        viewPager = findViewById(MResource.getIdByName("id", "viewpager"));
        // List order is page order: index 0 is GuideFragment1 and index 3 is GuideFragment4.
        fragments = new ArrayList<>();
        fragments.add(new GuideFragment1());
        fragments.add(new GuideFragment2());
        fragments.add(new GuideFragment3());
        fragments.add(new GuideFragment4());
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }


    /**
     * A non-static inner class, so it can read the activity's fragments list.
     */
    class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, which is 0 to 3 here, so get stays in range.
            return fragments.get(position);
        }
    }
}
