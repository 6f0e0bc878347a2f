package net.beltavan.vrplayer.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that the list layouts hold.
 */
public class EmptyRecyclerView extends RecyclerView {

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
