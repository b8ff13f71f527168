/*
 * Launches MainActivity against the local config server that AppTest starts, then checks that the
 * fetched config reaches App's data, AdConfigManager and the text of the game view.
 */
package com.jaltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalor.ad.AdConfigManager;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

import org.junit.Test;

public class AppStartTest extends AppTest {
    @Test
    public void startFetchesTheConfigAndHandsItToTheGame() {
        MainActivity activity = startApp();

        // These expected values have to match stubs/config.json, the file the server answers
        // /config with.
        assertEquals(1, App.getInstance().data.get(100));
        assertTrue(AdConfigManager.isConfigValid());
        assertEquals("d", AdConfigManager.config.adlist.jl1);
        String shown = activity.gameView.getText().toString();
        assertTrue(shown, shown.contains("100=1") && shown.contains("301=7"));
        System.out.println("The game received: " + shown);
    }
}
