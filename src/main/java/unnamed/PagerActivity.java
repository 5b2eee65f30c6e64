/*
 * Turns a fragment list into a swipeable screen. setupPager sets the layout, attaches an
 * IntroPagerAdapter over the list it is given and opens initialPage, so subclasses set initialPage
 * before calling it.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.ixrafen.app.tehraneZiba.R;

import java.util.List;

/**
 * Activity showing a list of fragments in a ViewPager; subclasses fill pages and initialPage,
 * then call setupPager.
 */
public class PagerActivity extends FragmentActivity {

    protected int initialPage;
    protected List<Fragment> pages;

    protected void setupPager(List<Fragment> pages) {
        setContentView(R.layout.activity_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager(), pages));
        pager.setCurrentItem(initialPage);
    }
}
