package epd.android.support.v7.util;

/** The support library's SortedList under the platform's package; Callback is inherited. */
public class SortedList<T> extends android.support.v7.util.SortedList<T> {
    public SortedList(Class<T> klass, Callback<T> callback) {
        super(klass, callback);
    }
}
