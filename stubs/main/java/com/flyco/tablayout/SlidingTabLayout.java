/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout, which no package registry serves: a row of tab titles bound
 * to a ViewPager, the current tab marked. Only the members this app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends LinearLayout {

    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike FlycoTabLayout, which throws IllegalStateException for a pager without an adapter or
     * for titles that are empty or differ in number from its pages, this stub checks nothing.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(view -> setCurrentTab(indexOfChild(view)));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        ViewPager.OnPageChangeListener marker = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(i == position);
                    getChildAt(i).setAlpha(i == position ? 1 : .5f);
                }
            }
        };
        viewPager.addOnPageChangeListener(marker);
        marker.onPageSelected(viewPager.getCurrentItem());
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }
}
