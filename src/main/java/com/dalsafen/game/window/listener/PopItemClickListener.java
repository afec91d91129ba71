package com.dalsafen.game.window.listener;

import android.view.View;

import com.dalsafen.game.window.bean.FloatItemBean;

/** An item of the float button's row clicked; the view is the row's window. */
public interface PopItemClickListener {
    void itemClicked(FloatItemBean floatItemBean, View v);
}
