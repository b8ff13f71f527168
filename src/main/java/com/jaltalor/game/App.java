package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.SparseIntArray;

import com.jaltalor.ad.AdConfigManager;
import com.jaltalor.ad.AdManager;
import com.jaltalor.util.AppUtils;

/**
 * The app: hands itself to the ad module, asks for the config, and hands values on to the game.
 */
public class App extends Application {
    private static App instance;

    /** Values handed to the game: 100 config state, 200 reward, 301-303 config values. */
    public final SparseIntArray data = new SparseIntArray();
    /** Whether the game is brought back after a reward ad's click. */
    public boolean restartOnResume = true;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.setApplication(this);
        AdConfigManager.uploadDeviceInfo();
    }

    public void setData(int key, int value) {
        data.put(key, value);
        Activity activity = AdManager.getInstance().getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).gameView.update();
        }
    }

    public void exitApp(Activity activity) {
        activity.finishAffinity();
    }

    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
