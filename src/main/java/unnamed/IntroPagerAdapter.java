/*
 * Pager adapter over a fixed list of ready-made fragments. getItem returns the page at that
 * position, and getCount is the size of the list. The SparseArray fragments maps each position to
 * a fragment instance. instantiateItem records the fragment that FragmentPagerAdapter actually
 * attaches, and destroyItem removes that entry.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public class IntroPagerAdapter extends FragmentPagerAdapter {
    private SparseArray fragments = new SparseArray();
    private List pages;

    public IntroPagerAdapter(FragmentManager fm, List pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager
        // without calling getItem. Recording the returned instance here keeps the map in line with
        // what is attached.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0 to 5 are handled. Any other position returns null, even if pages holds
        // more entries.
        switch (position) {
            case 0:
                fragments.put(position, pages.get(position));
                fragment = (Fragment) pages.get(position);
                break;
            case 1:
                fragments.put(position, pages.get(position));
                fragment = (Fragment) pages.get(position);
                break;
            case 2:
                fragments.put(position, pages.get(position));
                fragment = (Fragment) pages.get(position);
                break;
            case 3:
                fragments.put(position, pages.get(position));
                fragment = (Fragment) pages.get(position);
                break;
            case 4:
                fragment = (Fragment) pages.get(position);
                break;
            case 5:
                fragments.put(position, pages.get(position));
                fragment = (Fragment) pages.get(position);
                break;
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass detaches the fragment.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
