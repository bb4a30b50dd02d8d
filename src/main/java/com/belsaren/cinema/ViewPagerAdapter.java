/*
 * Supplies a pager with two tabs: position 0 is MoviesFragment titled "Latest Movies" and position
 * 1 is GenreFragment titled "Genres". getItem builds a new fragment each time the pager asks for
 * one.
 */
package com.belsaren.cinema;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    public ViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            return new MoviesFragment();
        } else if (position == 1) {
            return new GenreFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        // getItem and getPageTitle handle only positions 0 and 1, so changing this count needs
        // both updated.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0){
            return "Latest Movies";
        } else if (position == 1) {
            return "Genres";
        }
        return null;
    }
}
