/*
 * Feeds a ViewPager from a prebuilt list of fragments and a matching list of tab titles, both kept
 * by reference.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

//ViewPager 的 Fragment 适配器, 带标题
public class MFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> listFragment;
    private List<String> listTitle;

    /**
     * Both lists are read by position, so listTitle needs at least as many entries as
     * listFragment, or getPageTitle throws for the extra pages.
     */
    public MFragmentPagerAdapter(FragmentManager fm, List<Fragment> listFragment, List<String> listTitle) {
        super(fm);
        this.listFragment = listFragment;
        this.listTitle = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list only.
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle.get(position);
    }
}
