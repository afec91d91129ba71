package com.dalsafen.game.window.listener;

import com.dalsafen.game.window.view.FloatingBtn;

/** A drag of the float button: where it starts and ends (screen pixels), and each step's move. */
public interface ViewMoveListener {
    void start(FloatingBtn v, int x, int y);

    void move(FloatingBtn v, int dx, int dy);

    void end(FloatingBtn v, int x, int y);
}
