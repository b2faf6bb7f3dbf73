/*
 * Shows a three-page swipeable contact screen: a friends list on the first page and two separate
 * FocusFragment instances on the second and third. A page can be chosen by swiping or by tapping
 * one of three header labels. onCreateView inflates and wires everything. After that, tapping a
 * label only moves the ViewPager, and the page-change listener restyles the labels so the selected
 * one is white on the red line drawable and the others are black on transparent. The listener
 * keeps the last selected position in currIndex.
 */
package com.caltefen.dm.fragment.msg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltefen.dm.R;
import com.caltefen.dm.adapter.FoundFragmentAdapter;
import com.caltefen.dm.fragment.contact.FocusFragment;
import com.caltefen.dm.fragment.contact.FriendsListFragment;

import java.util.ArrayList;

/**
 * 联系人
 */
public class ContactFragment extends Fragment {
    private View view;
    private TextView textview_scenario, textview_journal,textview_fans_id;
    private ViewPager mPager;
    private ArrayList<Fragment> fragmentsList;
    private TextView title_text;//title
    /**
     * Position of the last page reported to onPageSelected; it starts at 0 to match the page set
     * in initView.
     */
    private int currIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_contact_fragment, container, false);
        initView();
        return view;
    }

    private void initView() {
        textview_scenario = (TextView) view.findViewById(R.id.textview_scenario_id);
        textview_journal = (TextView) view.findViewById(R.id.textview_journal_id);
        textview_fans_id = (TextView) view.findViewById(R.id.textview_fans_id);
        mPager = (ViewPager) view.findViewById(R.id.id_vPage);
        // Each label's listener carries the page position it jumps to, so label order 0, 1, 2 must
        // match the order in which pages are added to fragmentsList below.
        textview_scenario.setOnClickListener(new MyOnClickListener(0));
        textview_journal.setOnClickListener(new MyOnClickListener(1));
        textview_fans_id.setOnClickListener(new MyOnClickListener(2));//粉丝
        fragmentsList = new ArrayList<Fragment>();
        FriendsListFragment oneFragment = new  FriendsListFragment();//好友，
        FocusFragment twoFragment = new FocusFragment();//关注
        FocusFragment threeFragment = new FocusFragment();//粉丝
        fragmentsList.add(oneFragment);
        fragmentsList.add(twoFragment);
        fragmentsList.add(threeFragment);
        mPager.setAdapter(new FoundFragmentAdapter(getFragmentManager(), fragmentsList));
        mPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so that first selection does not run
        // onPageSelected and the labels start with whatever styling the layout gives them.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Click handler bound to one fixed page position; the restyling happens in the page-change
     * listener when the pager switches page, not here.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // Positions other than 0, 1 and 2 match no case, so no label changes, but currIndex is
            // still updated.
            switch (arg0) {
                case 0://点击scenario_lis
                    if (currIndex == 1) {
                        textview_journal.setTextColor(getResources().getColor(R.color.white));
                    }
                    // The selected label gets white text on red_white_line_, and the other two are
                    // reset to black on a transparent background, so the result does not depend on
                    // which page was shown before.
                    textview_scenario.setTextColor(getResources().getColor(R.color.white));
                    textview_scenario.setBackgroundResource(R.drawable.red_white_line_);

                    textview_journal.setTextColor(getResources().getColor(R.color.black));
                    textview_journal.setBackgroundResource(android.R.color.transparent);

                    textview_fans_id.setTextColor(getResources().getColor(R.color.black));
                    textview_fans_id.setBackgroundResource(android.R.color.transparent);

                    break;
                case 1://点击journal
                    if (currIndex == 0) {
                        textview_scenario.setTextColor(getResources().getColor(R.color.white));
                    }
                    textview_scenario.setTextColor(getResources().getColor(R.color.black));
                    textview_scenario.setBackgroundResource(android.R.color.transparent);

                    textview_journal.setTextColor(getResources().getColor(R.color.white));
                    textview_journal.setBackgroundResource(R.drawable.red_white_line_);

                    textview_fans_id.setTextColor(getResources().getColor(R.color.black));
                    textview_fans_id.setBackgroundResource(android.R.color.transparent);
                    break;
                case 2://点击fans
                    if (currIndex == 0) {
                        textview_scenario.setTextColor(getResources().getColor(R.color.white));
                    }
                    textview_scenario.setTextColor(getResources().getColor(R.color.black));
                    textview_scenario.setBackgroundResource(android.R.color.transparent);

                    textview_journal.setTextColor(getResources().getColor(R.color.black));
                    textview_journal.setBackgroundResource(android.R.color.transparent);



                    textview_fans_id.setTextColor(getResources().getColor(R.color.white));
                    textview_fans_id.setBackgroundResource(R.drawable.red_white_line_);

                    break;
            }
            // Recorded after restyling so the checks at the top of each case see the page that was
            // selected before this one.
            currIndex = arg0;
        }

        /**
         * Scroll progress and scroll state are not used; only the settled page selection drives
         * the labels.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
