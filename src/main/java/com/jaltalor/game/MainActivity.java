package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.ad.AdManager;

import app.res.R;

/**
 * The launcher activity: shows the game and hands its layout to the ad manager.
 */
public class MainActivity extends Activity {
    public GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(root);
        gameView = root.findViewById(R.id.game_view);
        AdManager.getInstance().init(this, root);
    }

    public void sendMsg(String msg) {
        gameView.sendMsg(msg);
    }
}
