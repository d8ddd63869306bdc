/*
 * At startup the activity copies flags saved in the "hw2_sh" preferences into static fields on App
 * and NutritionTips, advances the visit counter and sets a discount window. It then builds the
 * toolbar, the drawer with its menu list, the bottom navigation and the home fragment. Visit-count
 * checks decide whether the upgrade dialog or the delayed rate prompt appears. A back press closes
 * an open drawer first, and leaving takes a second press within 2300 ms, at which point the tip
 * index is written back. openProgramList turns a category number into the screen that is started
 * for it.
 */
package ir.vellazo.homeworkout2.activity;

import app.listener.FragmentClickListener;

import app.callbacks.BaseActivity;
import app.callbacks.DialogActionListener;
import app.callbacks.DismissClickListener;
import app.callbacks.RecyclerViewUtils;

import app.adapter.MultiTypeAdapter;

import app.dispatch.TaggedDelegate;

import app.fragment.MainHost;
import app.fragment.ExerciseListFragment;
import app.fragment.FoodListFragment;
import app.fragment.HomeFragment;
import app.fragment.MainTabFragment;

import app.nutrition.NutritionTips;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.ui.UiRunnable;

import app.model.MenuItem2;

import androidx.appcompat.app.ActionBarDrawerToggle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements MainHost {

    public RecyclerView recyclerView;
    public DrawerLayout drawerLayout;
    public ActionBar actionBar;
    public LinearLayout contentLayout;
    public ArrayList<MenuItem2> items;
    public HomeFragment homeFragment;
    public ExerciseListFragment programsFragment;
    public FoodListFragment extraFragment;
    public BottomNavigationView bottomNavigation;
    public FrameLayout fragmentContainer;
    /**
     * Starts at 0, so the first back press after launch always shows the snackbar instead of
     * exiting.
     */
    public long lastBackPressTime;
    public MainTabFragment pendingCallback;
    public static final int NONE = 0;
    /**
     * Built together with the activity and registered as the bottom navigation listener in
     * onCreate.
     */
    public final TaggedDelegate navListener = new TaggedDelegate(13, this);

    @Override
    public final void onBackPressed() {
        // With the drawer open, a back press only closes it and neither reads nor resets the exit
        // timer.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawers();
        }else {
            // Example: a press at 10000 ms stores that time. A second press at 12000 ms passes,
            // since 12300 > 12000, and exits. A press at 13000 ms instead shows the snackbar again
            // and restarts the window.
            if (lastBackPressTime + 2300 > System.currentTimeMillis()) {
                // Saving the tip index before leaving lets the read in onCreate resume from it on
                // the next launch.
                SharedPreferences.Editor editor = getSharedPreferences("hw2_sh", MODE_PRIVATE).edit();
                editor.putInt("nf_note_counter", NutritionTips.tipIndex);
                editor.apply();
                super.onBackPressed();
            } else {
                Snackbar.make(contentLayout, "برای خروج، دوباره کلیک کنید", Snackbar.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("hw2_sh", MODE_PRIVATE);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // After edge-to-edge is enabled, this padding keeps content_layout inside the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.content_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        //chk nutrition is exist
        App.nutritionAppInstalled = isAppInstalled("az.vellazo.nutritionfacts");
        //check is_pro_version
        App.isProVersion = sharedPreferences.getInt("isPV",-1) == 13981;
        //show rate me dialog
        App.canShowRateDialog = sharedPreferences.getBoolean("can_show_rate_dialog",true);
        //keep screen on
        App.keepScreenOn = sharedPreferences.getBoolean("keep_screen_on",false);
        //voice ability
        App.voiceEnabled = sharedPreferences.getBoolean("voice_enability",true);
        App.voiceGenderIsFemale = sharedPreferences.getBoolean("voice_gender_is_female",true);
        //rest time coefficient
        App.restTimeCoefficient10x = sharedPreferences.getFloat("rest_time_coefficient_10x",10);
        //discound visiblity time
        App.discountStartTime = sharedPreferences.getLong("dis_start",-1);
        // Both are -1 when nothing is stored; the window is only written on the first visit
        // further down.
        App.discountEndTime = sharedPreferences.getLong("dis_end",-1);
        //get is pro version sp
        //if sp is false, pro version is false
        App.isProVersion = sharedPreferences.getBoolean("pro_version",false) && App.isProVersion;

        //for app that show once
        App.appVisitCount = sharedPreferences.getInt("app_visit",0);
        // If no tip index was saved yet, the visit count read just above is used as the start.
        NutritionTips.tipIndex = sharedPreferences.getInt("nf_note_counter",App.appVisitCount);

        //other apps banner
        sharedPreferences.getBoolean("can_show_otr_apps",true);
        // -1 means the hide visit was never recorded, which skips the re-enable check below.
        int lastVisitHide = sharedPreferences.getInt("app_visit_hide_otr_apps",-1);
        //pro apps
        boolean pAll = sharedPreferences.getBoolean("p-All",false) || App.isProVersion;
        App.isProVersion = pAll;
        if(pAll){
            App.proGNe = true;
            App.proGWd = true;
            App.proLNe = true;
            App.proLWd = true;
            App.hasAnyPro = true;
        }else {
            App.proGNe = sharedPreferences.getBoolean("p-G-NE",false);
            App.proGWd = sharedPreferences.getBoolean("p-G-WD",false);
            App.proLNe = sharedPreferences.getBoolean("p-L-NE",false);
            App.proLWd = sharedPreferences.getBoolean("p-L-WD",false);
        }
        // hasAnyPro is only ever set to true in this method and is never cleared here.
        if(App.proGNe || App.proGWd || App.proLNe || App.proLWd)
            App.hasAnyPro = true;


        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(lastVisitHide != -1){
            // This uses the count before this visit's increment. Example: hidden at visit 10 and
            // count now 18 gives 8, so the banner is allowed again; a count of 17 leaves it as it
            // was.
            if(App.appVisitCount - lastVisitHide >= 8){
                editor.putBoolean("can_show_otr_apps",true);
            }
        }

        // On first launch the stored count goes from 0 to 1, which is what the checks below key
        // on.
        // A recreated activity (savedInstanceState set, e.g. after a rotation) is the same visit.
        if (savedInstanceState == null)
            App.appVisitCount++;
        // Written on every create; on a recreate the value stored is unchanged.
        editor.putInt("app_visit",App.appVisitCount);
        if(App.appVisitCount == 1 && savedInstanceState == null){
            //set visit 1 time
            long start = System.currentTimeMillis();
            // Both values go to preferences and to App, so the promote check later in this same
            // call already sees the new window.
            long end = start + 160000000;
            editor.putLong("dis_start",start);
            editor.putLong("dis_end",end);
            App.discountStartTime = start;
            App.discountEndTime = end;
        }
        editor.apply();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Initialize the actionBar
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_name_s));
        }

        contentLayout = findViewById(R.id.content_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        recyclerView = findViewById(R.id.recycler_view);
        fragmentContainer = findViewById(R.id.fragment_container);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // As a drawer listener, the toggle follows the drawer's slide and open state.
        drawerLayout.addDrawerListener(drawerToggle);
        // sync the toggle indicator with the current drawer state
        // Matches the toggle's arrow position and description to the current drawer state. It
        // warns only once when the navigation icon is hidden.
        drawerToggle.syncState();


        // System Bar height
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimension is looked up by name; if it is not found the height counts as 0.
        int statusBarHeight = (resourceId > 0) ? getResources().getDimensionPixelSize(resourceId) : 0;

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // If the theme has no action bar size attribute, actionBarHeight stays 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        View actionBarTop = findViewById(R.id.main_action_bar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) actionBarTop.getLayoutParams();
        // The top margin is status bar plus action bar height, for example 24 px + 56 px = 80 px.
        layoutParams.setMargins(0, statusBarHeight + actionBarHeight, 0, 0);


        homeFragment = new HomeFragment();
        programsFragment = new ExerciseListFragment();
        extraFragment = new FoodListFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the home fragment is attached here; the other two are created but not added in this
        // method.
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null)
            transaction.add(fragmentContainer.getId(), homeFragment);
        // The commit runs even when nothing was added, which leaves the restored fragments as they
        // are.
        transaction.commit();


        String[] itemTitleList = getResources().getStringArray(R.array.menu_items_list);
        String[] itemIconList = getResources().getStringArray(R.array.menu_items_icon_list);
        // All three arrays are read with the same index i, so the key and icon arrays need at
        // least as many entries as the titles; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        String[] itemKeyList = getResources().getStringArray(R.array.menu_items_key_list);

        items = new ArrayList<>();

        // For non-pro users the purchase row goes first, shifting every resource-based row down by
        // one position.
        if(!App.isProVersion){
            items.add(new MenuItem2("purchase","محصولات","ic_shopping_cart_f_24dp"));
        }
        for (int i = 0; i < itemTitleList.length; i++) {
            // A "dv" title makes a type 1 divider with null title and icon; the key and icon
            // entries at that index are not used.
            if(itemTitleList[i].equals("dv")){
                // divider row
                MenuItem2 divider = new MenuItem2();
                divider.type = 1;
                divider.key = "dv";
                divider.title = null;
                divider.icon = null;
                items.add(divider);
            }else{
                items.add(new MenuItem2(itemKeyList[i],itemTitleList[i],itemIconList[i]));
            }
        }

        FragmentClickListener clickListener = new FragmentClickListener(3, this);
        MultiTypeAdapter menuRVAdapter = new MultiTypeAdapter(4);
        menuRVAdapter.context = this;
        // The adapter holds this same list reference, so later changes to items only show after it
        // is notified.
        menuRVAdapter.items = items;
        menuRVAdapter.callback = clickListener;
        // One span gives a single-column list in the drawer.
        RecyclerViewUtils.setSpanCount(1,recyclerView);
        RecyclerViewUtils.applyDefaults(recyclerView);
        recyclerView.setAdapter(menuRVAdapter);

        //show promote dialog
        if((App.appVisitCount == 2 || App.appVisitCount ==3) && !App.isProVersion && App.discountEndTime > System.currentTimeMillis() + 3000000){
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogCustomTheme);
            builder.setTitle("ارتقا به نسخه کامل");
            builder.setMessage("برای استفاده از تخفیف 70 درصدی، زمان کمی فرصت دارید.");
            // The positive button's listener gets this activity and an argument of 1; the negative
            // one gets 2.
            builder.setPositiveButton(Html.fromHtml("<b>مشاهده</b>"), new DialogActionListener(MainActivity.this,1));
            builder.setNegativeButton("بستن", new DismissClickListener(2));
            builder.setIcon(R.drawable.ic_tag_g_24dp);
            builder.show();
        }

        // The rate prompt runs on every 4th visit (4, 8, 12, ...) unless it was turned off. It is
        // posted 100 ms later rather than run during onCreate.
        // A recreated activity gets a shown prompt back from the saved state.
        if (App.appVisitCount % 4 ==0 && App.canShowRateDialog && savedInstanceState == null)
            // Using handler with postDelayed called runnable run method
            new Handler().postDelayed(new UiRunnable(8, this), 100);
    }



    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which yields
     * false; the stack trace is printed in that expected case too.
     */
    public final boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    public final void openProgramList(int programCat){
        // Categories 11 and 12 both open ProgramWeeksBothListActivity with the category as an
        // extra; 21 opens the overview with a fixed day id and title; any other value goes to
        // ProgramWeeksListActivity.
        if(programCat == 11){
            Intent intent = new Intent(MainActivity.this,ProgramWeeksBothListActivity.class);
            intent.putExtra("program_cat",programCat);
            startActivity(intent);
        } else if(programCat == 12){
            Intent intent = new Intent(MainActivity.this,ProgramWeeksBothListActivity.class);
            intent.putExtra("program_cat",programCat);
            startActivity(intent);
        }  else if(programCat == 21){
            Intent intent = new Intent(MainActivity.this,ProgramOverviewActivity.class);
            // The literal must stay a long, because the receiver reads the extra as a long and an
            // int extra would not match.
            intent.putExtra("program_day_id",51000L);
            intent.putExtra("program_title","تمرین 19 دقیقه\u200cای");
            startActivity(intent);
        }else{
            Intent intent = new Intent(MainActivity.this,ProgramWeeksListActivity.class);
            intent.putExtra("program_cat",programCat);
            startActivity(intent);
        }
    }

}
