/*
 * Shows one launcher page. It inflates a shared container layout, then inflates the page layout,
 * passed as an argument, into the container's placeholder. It collects every AnimationDrawable
 * shown by an ImageView in that page and runs them only between onStart and onStop. If the page
 * has the description text view, links in that text are made clickable.
 */
package com.sec.mobileprint.printservice.plugin.ui.launcher.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;

import java.util.ArrayList;
import java.util.List;

public class PageFragment extends Fragment {

    private List<AnimationDrawable> mAnimations = new ArrayList<>();

    /**
     * The layout id is stored in the arguments so a fragment recreated by the framework gets the
     * same layout back in onCreateView.
     */
    public static PageFragment newInstance(int layout) {
        PageFragment tutorialFragment = new PageFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("arg_layout_id", layout);
        tutorialFragment.setArguments(arguments);

        return tutorialFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments().getInt("arg_layout_id");

        View pageContainer = inflater.inflate(R.layout.activity_launcher_page_container, container, false);

        FrameLayout pagePlaceholder = (FrameLayout) pageContainer.findViewById(R.id.page_placeholder);
        // Inflating with a root attaches the page and returns the placeholder itself, so the
        // animation search starts from the placeholder.
        View view = inflater.inflate(layoutId, pagePlaceholder);

        // Cleared because onCreateView can run again for the same fragment; without it, drawables
        // from old views would pile up and be started too.
        mAnimations.clear();
        findAnimationsRecursive(view);
        enableHyperlinks(view);

        return pageContainer;
    }

    /**
     * Depth-first walk over the whole tree; only ImageView drawables that are AnimationDrawable
     * instances are kept, and other drawables are ignored.
     */
    private void findAnimationsRecursive(View view) {
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            Drawable drawable = iv.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                mAnimations.add((AnimationDrawable) drawable);
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int child = 0; child < viewGroup.getChildCount(); child++) {
                findAnimationsRecursive(viewGroup.getChildAt(child));
            }
        }
    }

    /**
     * Affects only the view with this id; pages without it are left unchanged.
     */
    private void enableHyperlinks(View view) {
        View viewHyperlinked = view.findViewById(R.id.sps_launcher_page1_text_description);
        if (viewHyperlinked != null) {
            ((TextView)viewHyperlinked).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (AnimationDrawable animation : mAnimations) {
            animation.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops animations that are off screen once the fragment is no longer started.
        for (AnimationDrawable animation : mAnimations) {
            animation.stop();
        }
    }
}
