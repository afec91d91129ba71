package epd.android.support.v7.widget.util;

import epd.android.support.v7.util.SortedList;
import epd.android.support.v7.widget.RecyclerView;

/**
 * Helper implementation for {@link SortedList.Callback SortedList.Callback} that
 * proxies all events to a RecyclerView Adapter.
 *
 * @param <T2> The class of the items in the list.
 */
public abstract class SortedListAdapterCallback<T2> extends SortedList.Callback<T2> {

    final RecyclerView.Adapter mAdapter;

    /**
     * Creates a {@link SortedList.Callback SortedList.Callback} that will forward
     * all {@link SortedList SortedList} events to the provided Adapter.
     *
     * @param adapter The Adapter instance which should receive events from the SortedList.
     */
    public SortedListAdapterCallback(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        mAdapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        mAdapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        mAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count) {
        mAdapter.notifyItemRangeChanged(position, count);
    }
}
