/*
 * Launcher screen with a three-page ViewPager of layout pages, a dot indicator and an overflow
 * menu, acting as the view for a LauncherPresenter. onCreate builds the action bar, indicator and
 * pager before binding the presenter, because bindView at once calls setPageIndicator and
 * scrollPage. User input on either widget goes to the presenter, which moves the other widget
 * through the ILauncherView methods. Resume, pause and destroy are forwarded so the presenter can
 * start or stop observing remote config and drop its view.
 */
package com.sec.mobileprint.printservice.plugin.ui.launcher.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.ui.common.ActionBarStyledActivity;
import com.sec.mobileprint.printservice.plugin.ui.launcher.presenter.ILauncherPresenter;
import com.sec.mobileprint.printservice.plugin.ui.launcher.presenter.LauncherPresenter;

public class LauncherActivity extends ActionBarStyledActivity implements ILauncherView {

    /**
     * Array order gives page positions, and its length sets both the dot count and the adapter
     * count, so adding a layout adds a page and a dot.
     */
    private static final int[] PAGES_ARRAY = {
            R.layout.activity_launcher_page1,
            R.layout.activity_launcher_page2,
            R.layout.activity_launcher_page3,
    };

    private final ILauncherPresenter mPresenter = new LauncherPresenter();

    private ViewPager mViewPager;
    private PageIndicator mPageIndicator;
    /**
     * Stored because the menu is built later; onCreateOptionsMenu reads this flag when the menu is
     * recreated.
     */
    private boolean mIsFaqMenuVisible;

    public static void start(Context context) {
        context.startActivity(crateStartingIntent(context));
    }

    public static Intent crateStartingIntent(Context context) {
        return new Intent(context, LauncherActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_launcher);

        initActionBar();

        initPageIndicator();
        initViewPager();

        // Comes after both widgets exist; otherwise the null checks in scrollPage and
        // setPageIndicator would silently skip the initial reset to page 0.
        mPresenter.bindView(this);
    }

    private void initActionBar(){
        initStyledActionBar();
        setStyledTitle(getString(R.string.sps_name));
        setStyledBackButton(false);
        setStyledOverflowButton(true);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setFaqMenuVisible(boolean isVisible) {
        mIsFaqMenuVisible = isVisible;
        // Forces onCreateOptionsMenu to run again so the new flag takes effect.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter stops observing before the superclass pause runs.
        mPresenter.onPause();

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_launcher_menu, menu);

        menu.findItem(R.id.action_faq).setVisible(mIsFaqMenuVisible);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_faq:
                mPresenter.onMenuFaq();
                break;
            case R.id.action_contact_us:
                mPresenter.onMenuContactUs();
                break;
            case R.id.action_settings:
                mPresenter.onMenuSettings();
                break;
        }

        // Returns the superclass result even for handled items.
        return super.onOptionsItemSelected(item);
    }

    private void initPageIndicator() {
        mPageIndicator = new PageIndicator(this, (ViewGroup) findViewById(R.id.page_indicator), PAGES_ARRAY.length);
        // A dot click goes to the presenter, which moves the pager through scrollPage.
        mPageIndicator.setOnPageChangeListener(new PageIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPresenter.onPageIndicatorClicked(position);
            }
        });
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            // Only page selection is forwarded; it fires both for swipes and for setCurrentItem,
            // so the dots follow either kind of change.
            @Override
            public void onPageSelected(int position) {
                mPresenter.onPageScrolled(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the superclass destroy so the presenter no longer holds this activity.
        mPresenter.unbindView();

        super.onDestroy();
    }

    // ILauncherView methods
    @Override
    public void scrollPage(int position, boolean withAnimation) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, withAnimation);
        }
    }

    @Override
    public void setPageIndicator(int position) {
        if (mPageIndicator != null) {
            mPageIndicator.setSelection(position);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Creates one PageFragment per position, passing the layout id at that index; valid positions
     * run from 0 to PAGES_ARRAY.length - 1.
     */
    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(PAGES_ARRAY[position]);
        }

        @Override
        public int getCount() {
            return PAGES_ARRAY.length;
        }
    }
}
