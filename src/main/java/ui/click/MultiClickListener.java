/*
 * Routes a click on a list row to the behaviour chosen by caseId, so one class serves many
 * adapters and dialogs. In most cases the holder is a view holder whose adapter position picks the
 * clicked entry, and the arg is the screen, dialog, delegate or callback that owns the list. With
 * these the case opens an activity, shows a dialog, passes the position to a delegate, or writes
 * to the database. The position is read when the click happens, so it points at the row's current
 * place in the adapter. The holder and arg must have the types the chosen case casts them to, or
 * the click throws ClassCastException.
 */
package ui.click;

import app.listener.FragmentClickListener;

import app.adapter.CheckBoxViewHolder;
import app.adapter.EntryViewHolder;
import app.adapter.FrameViewHolder;
import app.adapter.IconViewHolder;
import app.adapter.ImageTextHolder;
import app.adapter.ImageTitleViewHolder;
import app.adapter.InfoViewHolder;
import app.adapter.ItemActionListener;
import app.adapter.TitleSubtitleViewHolder;
import app.adapter.TitleColorViewHolder;
import app.adapter.TitleImageViewHolder;
import app.adapter.FrameActionViewHolder;
import app.adapter.StatusViewHolder;
import app.adapter.TextHolder;
import app.adapter.TextPairViewHolder;

import app.program.dialog.FoodInfoDialog;
import app.program.dialog.LinksDialog;
import app.program.dialog.OptionClickCallback;
import app.program.dialog.PickerCallback;
import app.program.dialog.ProgramPickerDialog;
import app.program.dialog.RatingDialog;
import app.program.dialog.SetPickerDialog;
import app.program.dialog.SupplementsDialog;

import app.fragment.MainHost;
import app.fragment.ExerciseListFragment;
import app.fragment.FoodListFragment;
import app.fragment.MainTabFragment;
import app.fragment.ProgramListFragment;

import app.dispatch.TaggedDelegate;

import app.listener.DayClickListener;

import app.database.DatabaseHelper;

import app.model.ExerciseCategory;
import app.model.FoodItem;
import app.model.FoodItem2;
import app.model.MenuItem2;
import app.model.OptionItem;
import app.model.ProgramDayItem;
import app.model.ProgramEntry;
import app.model.ProgramItem;
import app.model.SupplementItem;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.AboutActivity;
import ir.vellazo.homeworkout2.activity.ContentListActivity;
import ir.vellazo.homeworkout2.activity.FavoritesActivity;
import ir.vellazo.homeworkout2.activity.FoodListActivity;
import ir.vellazo.homeworkout2.activity.HealthCalculatorActivity;
import ir.vellazo.homeworkout2.activity.HtmlViewerActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProductsActivity;
import ir.vellazo.homeworkout2.activity.ProgramDaysListActivity;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;
import ir.vellazo.homeworkout2.activity.ReportActivity;
import ir.vellazo.homeworkout2.activity.SettingActivity;

// === Adapter click listeners ===
public final class MultiClickListener implements View.OnClickListener {

    // Selects which of the click behaviours below this listener runs.
    public final int caseId;

    /**
     * Click source. For most cases it is a view holder that gives the row position; for case 1 it
     * is a TaggedDelegate whose target is the favorites screen.
     */
    public final Object holder;
    /**
     * Case-specific partner of the holder: an owning listener, delegate or callback, or in case 1
     * the ContentValues row to insert.
     */
    public final Object arg;


    /**
     * Stores the three values without checking them, so a holder or arg of the wrong type only
     * fails when the row is clicked and a case casts it.
     */
    public MultiClickListener(Object holder, Object arg, int caseId) {
        this.caseId = caseId;
        this.holder = holder;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        Object argument = arg;
        Object source = holder;
        // Cases 1 to 14 are listed explicitly; any other caseId falls to the default branch, which
        // expects an EntryViewHolder and a TaggedDelegate targeting a ProgramPickerDialog.
        switch (caseId) {
            // Adds a favorite. The ContentValues passed as arg is inserted into FavoritesTB
            // through a fresh helper, and the connection is closed before the screen reloads, so
            // the reload reads the new row.
            case 1: {
                TaggedDelegate delegate = (TaggedDelegate) source;
                FavoritesActivity favoritesActivity = (FavoritesActivity) delegate.target;
                DatabaseHelper helper = new DatabaseHelper(favoritesActivity, 1);
                SQLiteDatabase db = helper.getWritableDatabase();
                db.insert("FavoritesTB", null, (ContentValues) argument);
                db.close();
                int unused = FavoritesActivity.NO_VALUE;
                // The list is rebuilt first and the scroll position restored afterwards, so the
                // restore applies to the refreshed rows.
                favoritesActivity.loadFavorites();
                favoritesActivity.restoreScrollPosition();
                break;
            }
            // Opens the clicked exercise category as a MainTabFragment, passing its code and title
            // in the arguments bundle under category_code and category_title.
            case 2: {
                int position = ((IconViewHolder) source).getBindingAdapterPosition();
                ExerciseListFragment exerciseFragment = (ExerciseListFragment) ((FragmentClickListener) argument).owner;
                ExerciseCategory exerciseCategory = (ExerciseCategory) exerciseFragment.exercises.get(position);
                MainHost exerciseHost = exerciseFragment.host;
                int code = exerciseCategory.code;
                // The fragment's host is cast to MainActivity, so this case works only when the
                // exercise list sits in that activity.
                MainActivity mainActivity = (MainActivity) exerciseHost;
                Bundle bundle = new Bundle();
                bundle.putInt("category_code", code);
                bundle.putString("category_title", exerciseCategory.title);
                MainTabFragment tabFragment = new MainTabFragment();
                tabFragment.setArguments(bundle);
                // pendingCallback is set first and the transaction then replaces the container
                // with that same field, so after the click it refers to the fragment being shown.
                mainActivity.pendingCallback = tabFragment;
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .replace(mainActivity.fragmentContainer.getId(), mainActivity.pendingCallback).commit();
                break;
            }
            // Food categories: the row whose range is exactly "1-1" opens an external store page.
            // Any other range opens FoodListActivity with the row's position and range as extras.
            case 3: {
                int position = ((ImageTextHolder) source).getBindingAdapterPosition();
                FoodListFragment foodFragment = (FoodListFragment) ((FragmentClickListener) argument).owner;
                if (((FoodItem) foodFragment.foods.get(position)).range.equals("1-1")) {
                    boolean unusedFlag = App.marketFlag;
                    foodFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://myket.ir/app/az.exampleco.nutritionfacts")));
                    break;
                } else {
                    // The intent is built from the fragment's activity field, but started through
                    // the fragment.
                    Intent intent = new Intent(foodFragment.activity, FoodListActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("range", ((FoodItem) foodFragment.foods.get(position)).range);
                    foodFragment.startActivity(intent);
                    break;
                }
            }
            // Supplement and content rows. Listener type 2 means the list belongs to
            // ContentListActivity; any other type means the owner is a SupplementsDialog.
            case 4: {
                int position = ((TextHolder) source).getBindingAdapterPosition();
                FragmentClickListener listener = (FragmentClickListener) argument;
                switch (listener.type) {
                    case 2: {
                        ContentListActivity contentActivity = (ContentListActivity) listener.owner;
                        // A row with id -10 opens the SupplementsDialog as a nested list; every
                        // other row opens its HTML page.
                        if (((SupplementItem) contentActivity.contentItems.get(position)).id == -10) {
                            new SupplementsDialog().show(contentActivity.getSupportFragmentManager(), null);
                            break;
                        } else {
                            // HtmlViewerActivity receives the item's file name and title under the
                            // file_name and title keys.
                            Intent intent = new Intent(contentActivity, HtmlViewerActivity.class);
                            intent.putExtra("file_name", ((SupplementItem) contentActivity.contentItems.get(position)).fileName);
                            intent.putExtra("title", ((SupplementItem) contentActivity.contentItems.get(position)).title);
                            contentActivity.startActivity(intent);
                            break;
                        }
                    }
                    default: {
                        SupplementsDialog supplementsDialog = (SupplementsDialog) listener.owner;
                        Intent intent = new Intent(supplementsDialog.activity, HtmlViewerActivity.class);
                        intent.putExtra("file_name", ((SupplementItem) supplementsDialog.supplements.get(position)).fileName);
                        intent.putExtra("title", ((SupplementItem) supplementsDialog.supplements.get(position)).title);
                        supplementsDialog.startActivity(intent);
                        break;
                    }
                }
                // Ends the outer case; the inner breaks only leave the type switch.
                break;
            }
            // Picker choices in a SetPickerDialog. Each index reports the chosen position and the
            // option label to the dialog's listener, then dismisses the dialog.
            case 5: {
                int position = ((CheckBoxViewHolder) source).getBindingAdapterPosition();
                OptionClickCallback callback = (OptionClickCallback) argument;
                switch (callback.index) {
                    case 0: {
                        SetPickerDialog picker = callback.owner;
                        PickerCallback pickerCallback = picker.listener;
                        boolean isDayNotTime = picker.isDayNotTime;
                        int mode = picker.selectedMode;
                        // selectedMode is turned into three flags: 2 sets the first, 1 the second
                        // and 3 the third. For example, mode 1 sends (false, true, false); any
                        // other mode sends all three false.
                        pickerCallback.onValuesChosen(null, isDayNotTime, mode == 2, mode == 1, mode == 3, position, ((OptionItem) picker.options.get(position)).label);
                        picker.dismiss();
                        break;
                    }
                    case 1: {
                        SetPickerDialog picker = callback.owner;
                        // Index 1 stores mode 2 on the dialog and reports the matching flags
                        // (true, false, false), whatever mode was selected before.
                        picker.selectedMode = 2;
                        picker.listener.onValuesChosen(null, picker.isDayNotTime, true, false, false, position, ((OptionItem) picker.options.get(position)).label);
                        picker.dismiss();
                        break;
                    }
                    default: {
                        SetPickerDialog picker = callback.owner;
                        // Any index other than 0 and 1 stores mode 1 and reports (false, true,
                        // false).
                        picker.selectedMode = 1;
                        picker.listener.onValuesChosen(null, picker.isDayNotTime, false, true, false, position, ((OptionItem) picker.options.get(position)).label);
                        picker.dismiss();
                        break;
                    }
                }
                break;
            }
            case 6: {
                // Cases 6, 7, 12 and 13 differ only in the view holder type; each passes the row
                // position to the delegate's onItemMoveUp.
                int position = ((TitleImageViewHolder) source).getBindingAdapterPosition();
                ((TaggedDelegate) argument).onItemMoveUp(position);
                break;
            }
            case 7: {
                int position = ((FrameViewHolder) source).getBindingAdapterPosition();
                ((TaggedDelegate) argument).onItemMoveUp(position);
                break;
            }
            // Food items in FoodListActivity: id -3 marks the row that opens an external store
            // page. Other rows open a FoodInfoDialog.
            case 8: {
                int position = ((InfoViewHolder) source).getBindingAdapterPosition();
                FoodListActivity foodActivity = (FoodListActivity) ((TaggedDelegate) argument).target;
                if (((FoodItem2) foodActivity.foods.get(position)).id == -3) {
                    boolean unusedFlag = App.marketFlag;
                    foodActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://myket.ir/app/az.exampleco.nutritionfacts")));
                    break;
                } else {
                    // The dialog gets only the food id, under food_id, so it must load the details
                    // itself from that id.
                    int foodId = ((FoodItem2) foodActivity.foods.get(position)).id;
                    Bundle bundle = new Bundle();
                    bundle.putInt("food_id", foodId);
                    FoodInfoDialog foodInfoDialog = new FoodInfoDialog();
                    foodInfoDialog.setArguments(bundle);
                    foodInfoDialog.show(foodActivity.getSupportFragmentManager(), null);
                    break;
                }
            }
            // Side menu of MainActivity. The clicked item's key is turned into an action number,
            // and a second switch performs that action.
            case 9: {
                // Maps the menu item key to an action; "rate_app" keeps the initial 10, unknown keys do nothing.
                int action = 10;
                // The position indexes MainActivity.items, so it must match the adapter that shows
                // the menu.
                int position = ((ImageTitleViewHolder) source).getBindingAdapterPosition();
                MainActivity mainActivity = (MainActivity) ((FragmentClickListener) argument).owner;
                String key = ((MenuItem2) mainActivity.items.get(position)).key;
                switch (key) {
                    case "nutritionfacts":
                        action = 0;
                        break;
                    case "favorites":
                        action = 1;
                        break;
                    case "report":
                        action = 2;
                        break;
                    case "source":
                        action = 3;
                        break;
                    case "fitroid":
                        action = 4;
                        break;
                    case "kickboxing":
                        action = 5;
                        break;
                    case "femaleworkout":
                        action = 6;
                        break;
                    case "calc":
                        action = 7;
                        break;
                    case "exit":
                        action = 8;
                        break;
                    case "about":
                        action = 9;
                        break;
                    case "rate_app":
                        break;
                    case "taekwondo":
                        action = 11;
                        break;
                    case "content":
                        action = 12;
                        break;
                    case "purchase":
                        action = 13;
                        break;
                    case "more_apps":
                        action = 14;
                        break;
                    case "setting":
                        action = 15;
                        break;
                    default:
                        action = -1;
                        break;
                }
                // Action -1 matches no case here, so for an unknown key only the drawer handling
                // after this switch runs.
                switch (action) {
                    case 0: {
                        // Companion-app pattern, used again for actions 4, 5, 6 and 11. If the
                        // package is installed, its launch intent is started. If the package is
                        // missing, or the launch throws, a store page for that package is opened
                        // with a VIEW intent instead.
                        if (mainActivity.isAppInstalled("az.exampleco.nutritionfacts")) {
                            try {
                                // getLaunchIntentForPackage comes from the package manager; any
                                // exception from starting it goes to the store fallback below.
                                mainActivity.startActivity(mainActivity.getPackageManager().getLaunchIntentForPackage("az.exampleco.nutritionfacts"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                boolean unusedFlag = App.marketFlag;
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://myket.ir/app/az.exampleco.nutritionfacts")));
                                break;
                            }
                        } else {
                            boolean unusedFlag = App.marketFlag;
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://myket.ir/app/az.exampleco.nutritionfacts")));
                            break;
                        }
                    }
                    case 1: {
                        mainActivity.startActivity(new Intent(mainActivity, FavoritesActivity.class));
                        break;
                    }
                    case 2: {
                        mainActivity.startActivity(new Intent(mainActivity, ReportActivity.class));
                        break;
                    }
                    case 3: {
                        // The links dialog is shown on the activity's fragment manager with no
                        // tag.
                        new LinksDialog().show(mainActivity.getSupportFragmentManager(), null);
                        break;
                    }
                    case 4: {
                        if (mainActivity.isAppInstalled("ir.exampleco.gymworkout")) {
                            try {
                                mainActivity.startActivity(mainActivity.getPackageManager().getLaunchIntentForPackage("ir.exampleco.gymworkout"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                boolean unusedFlag = App.marketFlag;
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://myket.ir/app/ir.exampleco.gymworkout")));
                                break;
                            }
                        } else {
                            boolean unusedFlag = App.marketFlag;
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://myket.ir/app/ir.exampleco.gymworkout")));
                            break;
                        }
                    }
                    case 5: {
                        if (mainActivity.isAppInstalled("ir.exampleco.kickboxing")) {
                            try {
                                mainActivity.startActivity(mainActivity.getPackageManager().getLaunchIntentForPackage("ir.exampleco.kickboxing"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                boolean unusedFlag = App.marketFlag;
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://myket.ir/app/ir.exampleco.kickboxing")));
                                break;
                            }
                        } else {
                            boolean unusedFlag = App.marketFlag;
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://myket.ir/app/ir.exampleco.kickboxing")));
                            break;
                        }
                    }
                    // Same pattern as the other companion apps, but the fallback is a different
                    // store page with a share query string.
                    case 6: {
                        if (mainActivity.isAppInstalled("ir.exampleco.womenworkout")) {
                            try {
                                mainActivity.startActivity(mainActivity.getPackageManager().getLaunchIntentForPackage("ir.exampleco.womenworkout"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://cafebazaar.ir/app/?id=ir.exampleco.womenworkout&ref=share")));
                                break;
                            }
                        } else {
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://cafebazaar.ir/app/?id=ir.exampleco.womenworkout&ref=share")));
                            break;
                        }
                    }
                    // Actions 1, 2, 7, 9, 12, 13 and 15 each start one activity of the app with no
                    // extras.
                    case 7: {
                        mainActivity.startActivity(new Intent(mainActivity, HealthCalculatorActivity.class));
                        break;
                    }
                    // finish ends MainActivity, but the code after this switch still runs and
                    // checks the drawer.
                    case 8: {
                        mainActivity.finish();
                        break;
                    }
                    case 9: {
                        mainActivity.startActivity(new Intent(mainActivity, AboutActivity.class));
                        break;
                    }
                    // Reached by the "rate_app" key because action starts at 10 and that key
                    // leaves it unchanged.
                    case 10: {
                        new RatingDialog().show(mainActivity.getSupportFragmentManager(), null);
                        break;
                    }
                    case 11: {
                        if (mainActivity.isAppInstalled("ir.exampleco.taekwondo")) {
                            try {
                                mainActivity.startActivity(mainActivity.getPackageManager().getLaunchIntentForPackage("ir.exampleco.taekwondo"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                boolean unusedFlag = App.marketFlag;
                                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://myket.ir/app/ir.exampleco.taekwondo")));
                                break;
                            }
                        } else {
                            boolean unusedFlag = App.marketFlag;
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://myket.ir/app/ir.exampleco.taekwondo")));
                            break;
                        }
                    }
                    case 12: {
                        mainActivity.startActivity(new Intent(mainActivity, ContentListActivity.class));
                        break;
                    }
                    case 13: {
                        mainActivity.startActivity(new Intent(mainActivity, ProductsActivity.class));
                        break;
                    }
                    // Opens the developer page on the store rather than a single app.
                    case 14: {
                        boolean unusedFlag = App.marketFlag;
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://myket.ir/developer/dev-00000")));
                        break;
                    }
                    case 15: {
                        mainActivity.startActivity(new Intent(mainActivity, SettingActivity.class));
                        break;
                    }
                }
                // Close the start drawer if it is open. This runs after every action, including
                // exit and unknown keys.
                if (mainActivity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    // Both this break and the next one end case 9; closing the drawer is the last
                    // step in either path.
                    mainActivity.drawerLayout.closeDrawers();
                    break;
                }
                break;
            }
            case 10: {
                // Program days. The position picks a ProgramDayItem from the activity that owns
                // the DayClickListener.
                int position = ((StatusViewHolder) source).getBindingAdapterPosition();
                ProgramDaysListActivity daysActivity = (ProgramDaysListActivity) ((DayClickListener) argument).owner;
                // A locked day opens ProductsActivity unless App.hasAnyPro is set. A day that
                // is not premium always opens the overview.
                if (((ProgramDayItem) daysActivity.dayItems.get(position)).disabled && !App.hasAnyPro) {
                    // The two extras hold the same message, the second with a final period, for
                    // ProductsActivity to read.
                    Intent intent = new Intent(daysActivity, ProductsActivity.class);
                    intent.putExtra("snackbar_message", "برای استفاده از این بخش، ابتدا یکی از برنامه‌های تمرینی اپلیکیشن را خریداری نمایید");
                    intent.putExtra("txt_explain", "برای استفاده از این بخش، ابتدا یکی از برنامه‌های تمرینی اپلیکیشن را خریداری نمایید.");
                    daysActivity.startActivity(intent);
                    break;
                } else {
                    // Opens the day overview with the day id, the program title held by the days
                    // activity, and the day's own subtitle.
                    ProgramDayItem programDayItem = (ProgramDayItem) daysActivity.dayItems.get(position);
                    Intent intent = new Intent(daysActivity, ProgramOverviewActivity.class);
                    intent.putExtra("program_day_id", programDayItem.id);
                    intent.putExtra("program_title", daysActivity.programTitle);
                    intent.putExtra("sub_title", programDayItem.subTitle);
                    daysActivity.startActivity(intent);
                    break;
                }
            }
            // Passes the row position to the ItemActionListener's onItemSelected, with no other
            // data.
            case 11: {
                int position = ((TextPairViewHolder) source).getBindingAdapterPosition();
                ((ItemActionListener) argument).onItemSelected(position);
                break;
            }
            case 12: {
                int position = ((FrameActionViewHolder) source).getBindingAdapterPosition();
                ((TaggedDelegate) argument).onItemMoveUp(position);
                break;
            }
            case 13: {
                int position = ((TitleColorViewHolder) source).getBindingAdapterPosition();
                ((TaggedDelegate) argument).onItemMoveUp(position);
                break;
            }
            // Opens the day list of the clicked program, passing its id, title and subtitle under
            // program_id, program_title and program_sub_title.
            case 14: {
                int position = ((TitleSubtitleViewHolder) source).getBindingAdapterPosition();
                ProgramListFragment programsFragment = (ProgramListFragment) ((TaggedDelegate) argument).target;
                ProgramItem programItem = (ProgramItem) programsFragment.programs.get(position);
                Intent intent = new Intent(programsFragment.activity, ProgramDaysListActivity.class);
                intent.putExtra("program_id", programItem.id);
                intent.putExtra("program_title", programItem.title);
                intent.putExtra("program_sub_title", programItem.subTitle);
                programsFragment.startActivity(intent);
                break;
            }
            default: {
                // Appends the picked exercise to the stored program day; the row's columns are kept encoded.
                int position = ((EntryViewHolder) source).getBindingAdapterPosition();
                ProgramPickerDialog dialog = (ProgramPickerDialog) ((TaggedDelegate) argument).target;
                // The clicked entry chooses which program receives the exercise held in
                // dialog.exerciseId.
                long programId = ((ProgramEntry) dialog.programs.get(position)).id;
                // App.selectedDay is an index into this resource array, and the stored day number
                // is the element at that index.
                int[] dayValues = dialog.getResources().getIntArray(2130903050);
                int day = dayValues[App.selectedDay];
                // The mode flags are checked in order: countMode takes a value from pickerCount,
                // otherwise durationMode takes one from pickerDuration, otherwise typeMode gives
                // -4. With no mode set the value is -1. For example, countMode with countIndex 2
                // uses element 2 of pickerCount.
                int modeValue = App.countMode ? dialog.getResources().getIntArray(R.array.pickerCount)[App.countIndex] : App.durationMode ? dialog.getResources().getIntArray(R.array.pickerDuration)[App.durationIndex] : App.typeMode ? -4 : -1;
                // The switch state is stored as 1 or 0, one entry per exercise in b3.
                int checked = dialog.enabledSwitch.isChecked() ? 1 : 0;
                // -1 means no mode was chosen; nothing is written and the dialog just closes.
                if (modeValue != -1) {
                    DatabaseHelper programHelper = new DatabaseHelper(dialog.host, 1);
                    SQLiteDatabase readableDb = programHelper.getReadableDatabase();
                    // The ids are numeric values joined into the SQL text, and only the first
                    // matching row is used.
                    String query = "SELECT * FROM ProgramTBenc WHERE ProgramID=" + programId + " AND Day=" + day + " ORDER BY ProgramID DESC ;";
                    Cursor cursor = readableDb.rawQuery(query, null);
                    // rowId stays -1 when no row exists for this program and day, which later
                    // chooses insert over update. b1 to b3 then stay empty strings.
                    long rowId = -1;
                    String b1 = "";
                    String b2 = "";
                    String b3 = "";
                    if (cursor.moveToFirst()) {
                        long foundId = cursor.getLong(cursor.getColumnIndex("ID"));
                        b1 = cursor.getString(cursor.getColumnIndex("b1"));
                        b2 = cursor.getString(cursor.getColumnIndex("b2"));
                        b3 = cursor.getString(cursor.getColumnIndex("b3"));
                        rowId = foundId;
                    }
                    // The cursor and the read connection are closed before any write connection is
                    // opened on the same helper.
                    cursor.close();
                    readableDb.close();
                    // Only values read from a stored row are decoded; the empty defaults are used
                    // as they are.
                    if (rowId != -1) {
                        b1 = dialog.exerciseHelper.decodeText(b1);
                        b2 = dialog.exerciseHelper.decodeText(b2);
                        b3 = dialog.exerciseHelper.decodeText(b3);
                    }
                    // b1 holds exercise ids separated by semicolons. At 50 or more entries the add
                    // is refused with a toast and the dialog closes. For example, 49 stored ids
                    // are allowed and become 50. A single id without a semicolon always passes
                    // this check.
                    if (b1 != null && b1.contains(";") && b1.split(";").length >= 50) {
                        Toast.makeText(dialog.host, "تعداد حرکات هر روز نمیتواند بیشتر از 50 باشد.", 0).show();
                        dialog.dismiss();
                    } else {
                        // Builds the new b2 entry and appends it with a semicolon. Count mode adds
                        // "#<value>c", duration mode adds "#<value>d", and type mode adds
                        // App.customValue. For example, b2 "#10c" with count value 12 becomes
                        // "#10c;#12c".
                        String updatedB2 = null;
                        if (App.countMode) {
                            if (b2 == null || b2.isEmpty()) {
                                updatedB2 = "#" + modeValue + "c";
                            } else {
                                updatedB2 = b2 + ";#" + modeValue + "c";
                            }
                        } else if (App.durationMode) {
                            if (b2 == null || b2.isEmpty()) {
                                updatedB2 = "#" + modeValue + "d";
                            } else {
                                updatedB2 = b2 + ";#" + modeValue + "d";
                            }
                        } else if (App.typeMode) {
                            if (b2 == null || b2.isEmpty()) {
                                updatedB2 = App.customValue;
                            } else {
                                updatedB2 = b2 + ";" + App.customValue;
                            }
                        }
                        // b1, b2 and b3 each get one new entry per added exercise, so their
                        // positions stay aligned. All three are encrypted before storing.
                        ContentValues cv = new ContentValues();
                        // An empty or missing b1 starts a new list with just this exercise id;
                        // otherwise the id is appended after a semicolon.
                        if (b1 == null || b1.isEmpty()) {
                            cv.put("b1", dialog.exerciseHelper.encryptText("" + dialog.exerciseId));
                        } else {
                            cv.put("b1", dialog.exerciseHelper.encryptText(b1 + ";" + dialog.exerciseId));
                        }
                        cv.put("b2", dialog.exerciseHelper.encryptText(updatedB2));
                        // Appends the switch flag in the same way, keeping b3 the same length as
                        // b1.
                        if (b3 == null || b3.isEmpty()) {
                            cv.put("b3", dialog.exerciseHelper.encryptText("" + checked));
                        } else {
                            cv.put("b3", dialog.exerciseHelper.encryptText(b3 + ";" + checked));
                        }
                        SQLiteDatabase writableDb = programHelper.getWritableDatabase();
                        if (rowId == -1) {
                            // New row id is the program id followed by the two-digit day.
                            if (day < 10) {
                                // Example: program 7, day 3 gives the text "703" and id 703;
                                // program 7, day 12 gives "712". The zero is added only for days
                                // below 10.
                                cv.put("ID", Long.valueOf(Long.parseLong(programId + "0" + day)));
                            } else {
                                cv.put("ID", Long.valueOf(Long.parseLong("" + programId + day)));
                            }
                            // ProgramID and Day are set only on insert, so that later lookups for
                            // this program and day find the row.
                            cv.put("ProgramID", Long.valueOf(programId));
                            cv.put("Day", Integer.valueOf(day));
                            writableDb.insert("ProgramTBenc", null, cv);
                        } else {
                            // Updating an existing row keeps its original ID and rewrites only b1,
                            // b2 and b3.
                            writableDb.update("ProgramTBenc", cv, "ID=?", new String[]{"" + rowId});
                        }
                        writableDb.close();
                        // The confirmation toast is shown only after the write connection is
                        // closed, and then the dialog is dismissed.
                        Toast.makeText(dialog.host, "اضافه شد", 0).show();
                        dialog.dismiss();
                    }
                } else {
                    // No mode was set, so the dialog closes without touching the database.
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}
