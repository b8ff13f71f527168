package com.jaltalor.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The game's view. The game itself is not part of this project: this plainest stand-in shows the values and
 * messages it is handed, and stops and restarts its updates on pause() and resume().
 */
public class GameView extends TextView {
    private final StringBuilder messages = new StringBuilder();
    private boolean paused;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    public void sendMsg(String msg) {
        messages.append(msg).append('\n');
        update();
    }

    public void update() {
        if (!paused) {
            setText(App.getInstance().data + "\n" + messages);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        update();
    }
}
