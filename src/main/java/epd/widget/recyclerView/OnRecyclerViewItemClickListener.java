package epd.widget.recyclerView;

import android.view.View;

/** A click on a list row: the row's view and its position. */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
