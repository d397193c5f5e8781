/*
 * Supplies a fixed three pages to a ViewPager. Each page is a new PageFragment showing the
 * occupy_label string filled with its one-based page number. The position travels in the fragment
 * arguments rather than a constructor, so the framework can recreate the fragment with its number
 * after a restore.
 */
package com.ralrorix.bookkeeping.mvp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorix.bookkeeping.R;

/**
 * LabelActivity的页面，每页显示它的页码
 */
public class FragPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 3;

    public FragPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * 一页：居中显示occupy_label和页码
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            // Position 0 shows as 1, so the three pages read 1, 2 and 3.
            textView.setText(getString(R.string.occupy_label, String.valueOf(getArguments().getInt("position") + 1)));
            return textView;
        }
    }
}
