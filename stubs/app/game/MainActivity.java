package app.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jaltalor.sdk.VivoAccountManager;

/**
 * Stand-in for the game's own main activity, which is not part of this project: an empty screen
 * that the ads show over. Back asks the account SDK to exit the game.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    public void onBackPressed() {
        VivoAccountManager.exitGame(this);
    }
}
