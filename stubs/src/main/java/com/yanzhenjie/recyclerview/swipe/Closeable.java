/*
 * Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, 1.0 API): list rows
 * with menus that open by swiping the row sideways. The 1.0 line is not served at a usable version
 * (1.1.4 has another API and extends the support RecyclerView, where the platform passes its own).
 */
package com.yanzhenjie.recyclerview.swipe;

/** A row whose open menu can be closed. */
public interface Closeable {
    void smoothCloseMenu();
}
