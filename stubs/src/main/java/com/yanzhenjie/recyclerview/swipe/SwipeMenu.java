/*
 * Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, 1.0 API): list rows
 * with menus that open by swiping the row sideways. The 1.0 line is not served at a usable version
 * (1.1.4 has another API and extends the support RecyclerView, where the platform passes its own).
 */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/** The items of one side's menu, in order. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
