package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Unity engine's activity: it becomes the current activity and shows a plain
 * placeholder where the game would render.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        // Shows only text, whereas Unity's activity hosts a UnityPlayer view that renders the
        // game.
        TextView placeholder = new TextView(this);
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setText("Unity player");
        setContentView(placeholder);
    }
}
