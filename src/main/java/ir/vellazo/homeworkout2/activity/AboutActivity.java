/*
 * Shows the about screen and reacts to taps on three views. One opens a mail app with a prefilled
 * support message, one opens a store page in a viewer, and one counts taps until it opens the
 * system details page of this app. The tap count lives only in this activity instance, so it
 * starts again at zero whenever the screen is recreated.
 */
package ir.vellazo.homeworkout2.activity;

import androidx.core.view.ViewCompat;
import insets.InsetsListener;

import androidx.appcompat.app.ActionBar;

import app.callbacks.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;


public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public int easterEggTaps = INITIAL_CLICK_COUNT;
    public static final int INITIAL_CLICK_COUNT = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(2131558428);
        InsetsListener insetsListener = new InsetsListener(3);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.about_root), insetsListener);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("درباره");
        }
        LinearLayout editionLayout = findViewById(2131362248);
        editionLayout.setOnClickListener(this);
        LinearLayout storeLayout = findViewById(2131362250);
        storeLayout.setOnClickListener(this);
        TextView aboutLabel = findViewById(2131362525);
        aboutLabel.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        if (id == 2131362248) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));

            String supportEmail = "support@mail.example";

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
            // The subject carries the device API level, App.appVersion, and PV or LV depending on
            // App.isPaidVersion; with API 33, version 12 and a paid build it reads "HW2 V9 API33
            // AV12 PV".
            String subject = "HW2 V9 API" + Build.VERSION.SDK_INT + " AV" + App.appVersion + (App.isPaidVersion ? " PV" : " LV");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            // When no app handles mailto links the tap does nothing, instead of failing in
            // startActivity.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            }
        } else if (id == 2131362250) {
            boolean premium = App.hasAnyPro;
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.example/developer/dev-00000"));
            startActivity(marketIntent);
        } else if (id == 2131362525) {
            // The seventh tap and every later one open the system settings page of this app
            if (easterEggTaps == 6) {
                Intent appSettingsIntent = new Intent();
                appSettingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(appSettingsIntent);
                return;
            }
            // Taps one to six only raise the count; once it reaches 6 the branch above returns
            // before this line, so the count stays at 6.
            easterEggTaps++;
        }
    }
}
