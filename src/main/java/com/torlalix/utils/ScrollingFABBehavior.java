/*
 * Makes a FloatingActionButton track an AppBarLayout in a CoordinatorLayout: whenever the app bar
 * moves, the button shifts vertically by its height plus bottom margin, scaled by the app bar's
 * offset over the toolbar height.
 */
package com.torlalix.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import com.torlalix.R;

public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    private int toolbarHeight;

    /**
     * The two-argument constructor lets XML name this behavior; toolbar height is read once, in
     * pixels, truncated to int.
     */
    public ScrollingFABBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        toolbarHeight = (int) context.getResources().getDimension(R.dimen.toolbar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child,
                                   View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child,
                                          View dependency) {

        // Slide the FAB out in proportion to how far the app bar has scrolled
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // With toolbarHeight 168px, a 168px button and a 48px margin, app bar Y of -84 gives
            // ratio -0.5 and translation +108.
            float ratio = dependency.getY() / (float) toolbarHeight;
            child.setTranslationY(-distanceToScroll * ratio);
        }

        return true;
    }
}
