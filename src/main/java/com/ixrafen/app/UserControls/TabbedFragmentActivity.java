/*
 * Builds an intro pager: one IntroLastFragment first, then four IntroFragments given fragmentType
 * 4, 3, 2 and 1 in that order, and hands the list to setupPager with index 1 as the initial page.
 */
package com.ixrafen.app.UserControls;

import android.os.Bundle;

import java.util.ArrayList;

import unnamed.IntroFragment;
import unnamed.IntroLastFragment;
import unnamed.PagerActivity;

public class TabbedFragmentActivity extends PagerActivity {

    /**
     * Only the index is used; header, msg and desc are ignored.
     */
    private void setCurrentTab(String header, String msg, String desc, int index) {
        this.initialPage = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Set before setupPager is called; index 1 is the fragmentType 4 page, since index 0 holds
        // the IntroLastFragment.
        setCurrentTab("تست تست تست", "", "", 1);

        pages = new ArrayList<>();

        pages.add(new IntroLastFragment());

        int fType = 4;

        IntroFragment frg = new IntroFragment();
        // A new Bundle for each fragment keeps each page's fragmentType its own.
        Bundle b = new Bundle();
        b.putInt("fragmentType", fType);
        frg.setArguments(b);
        pages.add(frg);

        fType = 3;
        frg = new IntroFragment();
        b = new Bundle();
        b.putInt("fragmentType", fType);
        frg.setArguments(b);
        pages.add(frg);

        fType = 2;
        frg = new IntroFragment();
        b = new Bundle();
        b.putInt("fragmentType", fType);
        frg.setArguments(b);
        pages.add(frg);

        fType = 1;
        frg = new IntroFragment();
        b = new Bundle();
        b.putInt("fragmentType", fType);
        frg.setArguments(b);
        pages.add(frg);

        setupPager(pages);
    }


}
