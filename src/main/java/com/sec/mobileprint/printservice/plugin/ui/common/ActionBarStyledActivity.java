package com.sec.mobileprint.printservice.plugin.ui.common;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.ui.BaseActivity;

/**
 * Activity having styled action bar that consistent over the app. Helpers are provided for common util.
 */
public abstract class ActionBarStyledActivity extends BaseActivity {
    private Toolbar mToolbar;
    private TextView mTxtTitle;
    private View mBtnBack;
    private View mBtnOverflow;
    private View mBtnBackPlaceholder;
    private View mBtnOverflowPlaceholder;

    /**
     * Use this method with the setStyled** methods;
     * the activity layout must include the styled toolbar
     */
    protected void initStyledActionBar() {
        // Must run after the content view is set; every setStyled* method dereferences the views
        // found here, so calling one first throws a NullPointerException.
        mToolbar = findViewById(R.id.toolbar);

        if (mToolbar == null) {
            throw new IllegalStateException("This activity should include styled actionbar toolbar layout");
        }

        mTxtTitle = mToolbar.findViewById(R.id.txtTitle);
        mBtnOverflow = mToolbar.findViewById(R.id.btnOverflow);
        mBtnOverflowPlaceholder = mToolbar.findViewById(R.id.btnOverflowPlaceholder);
        mBtnBack = mToolbar.findViewById(R.id.btnBack);
        mBtnBackPlaceholder = mToolbar.findViewById(R.id.btnBackPlaceholder);

        setSupportActionBar(mToolbar);
    }

    /**
     * Set title to actionbar
     *
     * @param title title
     */
    protected void setStyledTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * Set back button functionality
     *
     * @param isVisible back button visibility
     */
    protected void setStyledBackButton(boolean isVisible) {
        // Exactly one of the back button and its placeholder is visible at any time.
        mBtnBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mBtnBackPlaceholder.setVisibility(!isVisible ? View.VISIBLE : View.GONE);

        // A listener is attached only when showing; hiding the button leaves any earlier listener
        // in place.
        if (isVisible) {
            mBtnBack.setOnClickListener(view -> {
                onBackPressed();
            });
        }
    }

    /**
     * Set overflow button functionality
     *
     * @param isVisible overflow button visibility
     */
    protected void setStyledOverflowButton(boolean isVisible) {
        mBtnOverflow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mBtnOverflowPlaceholder.setVisibility(!isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            mBtnOverflow.setOnClickListener(view -> {
                mToolbar.showOverflowMenu();
            });
        }
    }

    /**
     * Show action overflow menu(3 dots menu)
     */
    private void onHwMenuBtnPressed() {
        // Opens the menu only when the overflow button is visible and no menu is already showing
        // or pending, so repeated presses never reopen it.
        if (mBtnOverflow.getVisibility() == View.VISIBLE &&
                !mToolbar.isOverflowMenuShowing() &&
                !mToolbar.isOverflowMenuShowPending()) {
            mToolbar.showOverflowMenu();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always consumed, repeats included, so it never reaches super; only the
        // first press of a hold opens the menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getRepeatCount() == 0) {
                onHwMenuBtnPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
