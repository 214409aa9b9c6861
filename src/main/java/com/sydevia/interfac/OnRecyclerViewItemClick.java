package com.sydevia.interfac;

import android.view.View;

/**
 * Tells a screen which row of its list was tapped.
 */
public interface OnRecyclerViewItemClick {
    /**
     * view is the tapped view, pos the row's position.
     */
    void onItemClick(View view, int pos);
}
