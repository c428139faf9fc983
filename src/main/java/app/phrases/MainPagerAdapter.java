/*
 * Supplies the three main tabs to a ViewPager: category, review and practice fragments at
 * positions 0, 1 and 2. Each fragment is created on its first request and cached in a field, so
 * later getItem calls for the same position return that same instance. Titles come from the list
 * passed in, and a position past its end gets a null title.
 */
package app.phrases;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.fragments.CategoryFragment;
import app.fragments.PracticeFragment;
import app.fragments.ReviewFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    ArrayList<String> tabTitles;

    public MainPagerAdapter(FragmentManager fm, ArrayList<String> _tabTitles, ArrayList<String> fragmentId) {
        // With this behavior, only the current page's fragment moves to the resumed state; the
        // other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.tabTitles = _tabTitles;


    }


    @Override
    public int getCount() {
        // The count is fixed at 3 to match the cases in getItem, whatever the size of the title
        // list.
        return 3;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        if (position < tabTitles.size()) {
            return tabTitles.get(position);
        } else {
            return null;
        }
    }


    CategoryFragment categoryFragment = null;
    ReviewFragment reviewFragment = null;
    PracticeFragment practiceFragment = null;

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 falls through the switch and returns null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                if (categoryFragment == null) {
                    categoryFragment = CategoryFragment.newInstance();

                }
                fragment = categoryFragment;

                break;
            case 1:
                if (reviewFragment == null) {
                    reviewFragment = ReviewFragment.newInstance();

                }
                fragment = reviewFragment;

                break;
            case 2:
                if (practiceFragment == null) {
                    practiceFragment = PracticeFragment.newInstance();

                }
                fragment = practiceFragment;

                break;

        }

        return fragment;
    }


}
