/*
 * Lets a preference screen be closed by swiping it sideways. Before the superclass builds the
 * screen, the window's first decor child is moved into a SlidingPaneLayout as its sliding pane,
 * with an empty transparent view behind it. Once the pane is fully opened, the activity finishes.
 */
package com.cyletec;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.ixvaro.g3free.R;

import java.lang.reflect.Field;

public abstract class SlideCloseActivity extends PreferenceActivity implements SlidingPaneLayout.PanelSlideListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the decor child is already inside the pane when the
        // superclass fills in its content.
        setupSlidingPane();
        super.onCreate(savedInstanceState);
    }

    private void setupSlidingPane() {
        if (isSlidable()) {
            final SlidingPaneLayout spl = new SlidingPaneLayout(this);
            try {
                Field fScroller = SlidingPaneLayout.class.getDeclaredField("l");
                fScroller.setAccessible(true);
                // Writes 0 into the layout's declared field "l" by reflection. Any failure is
                // printed, and the setup goes on without it.
                fScroller.set(spl, 0);

            } catch (Exception e) {
                e.printStackTrace();

            }
            spl.setPanelSlideListener(this);
            spl.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
            View leftView = new View(this);
            leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Index 0 holds the empty view that is revealed as the content at index 1 slides away.
            spl.addView(leftView, 0);
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
            // The decor child has to leave its parent before the pane can take it, because a view
            // can have only one parent.
            decor.removeView(decorChild);
            decor.addView(spl);
            spl.addView(decorChild, 1);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // Opening the pane means the content has been swiped fully aside, so the activity closes
        // with only an exit animation.
        finish();
        overridePendingTransition(0, R.anim.slide_out);
    }


    @Override
    public void onPanelClosed(View panel) {
    }

    /**
     * Subclasses return false here to keep the plain window with no sliding pane.
     */
    protected boolean isSlidable() {
        return true;
    }

}
