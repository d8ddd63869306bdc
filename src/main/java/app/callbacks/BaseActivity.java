/*
 * Gives every subclass the same window setup while it is being created: colored status and
 * navigation bars, and a screen kept awake when the app-wide setting is on.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

/**
 * Base activity that all app activities extend.
 * <p>
 * Adds standard window styling in one place instead of in each activity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // Called when the activity is first created
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Color the status and navigation bars
        Window win = getWindow();
        // The status bar color set below only shows when the window is not translucent and draws
        // the system bar backgrounds itself, so both flags have to be set first.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBar));
        win.setNavigationBarColor(this.getResources().getColor(2131099718));

        // Keep the screen on if the setting is active
        if (App.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
