package com.talnora.sdk.callback;

/**
 * Listener of the app-rating view.
 */
public interface OnCommentViewListener {
}
