package epd.android.support.v7.widget;

/** The support library's DefaultItemAnimator under the platform's package. */
public class DefaultItemAnimator extends android.support.v7.widget.DefaultItemAnimator {
}
