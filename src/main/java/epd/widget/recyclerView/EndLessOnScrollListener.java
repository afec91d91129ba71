package epd.widget.recyclerView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Endless scrolling: onLoadMore when the list is scrolled down to its last item, once for each
 * length the list reaches (a finger's every step at the end would ask for the same page again).
 * Takes the support library's LinearLayoutManager, the common type of the platform's linear and
 * grid managers.
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int askedAt = -1;

    public EndLessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int count = layoutManager.getItemCount();
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1 && count != askedAt) {
            askedAt = count;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
