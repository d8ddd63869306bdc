/*
 * Shows one food's nutrition facts in a full-width, title-less dialog, keyed by the "food_id"
 * argument. onCreateView inflates the layout and keeps the text and image views in fields. onStart
 * runs after it in the fragment lifecycle; it reads the matching FoodTB row and fills those views.
 * Nutrient columns are scaled by per-column divisors, and a stored -1.0 marks a missing value,
 * shown as "n/a". One button closes the dialog and the other opens an external page.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import app.database.DatabaseHelper;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

public class FoodInfoDialog extends DialogFragment implements View.OnClickListener {
    public ImageView iconView;
    public TextView titleView, subtitleView, fatView, proteinView, carbsView, caloriesView;
    /**
     * Zero means no food was supplied; onStart then returns before opening the database, and the
     * views keep their layout defaults.
     */
    public int foodId = 0;
    public FragmentActivity activity;

    /**
     * Writes the text "(percent) grams" into tv, where percent is value as a share of fullValue.
     * Both numbers are truncated, not rounded. Example: value 5.0 against 56 gives 8.928..., which
     * is cut to 8.9; the amount falls in the below-9 branch as 5.0, so the text is (8.9%) followed
     * by a bold 5.0 g.
     */
    public static void showNutrientAmount(TextView tv, double value, double fullValue) {
        // Callers in this class pass fixed references of 56, 300 and 65, so fullValue is never
        // zero here. Below 10 percent one decimal is kept; otherwise the int cast drops every
        // decimal.
        double percent = value / fullValue * 100;
        String percentStr;
        if (percent < 10)
            percentStr = ((int) (percent * Math.pow(10, 1)) / Math.pow(10, 1)) + "%";
        else
            percentStr = (int) percent + "%";
        // Fewer decimals are shown as the amount grows: three below 0.9, two below 9, one below
        // 99, and the raw double from 99 up. For example, 0.45678 becomes 0.456.
        if (value < 0.9) {
            tv.setText(Html.fromHtml("(" + percentStr + ") &#160 <b>" + (int) (value * Math.pow(10, 3)) / Math.pow(10, 3) + "</b> g"));
        } else if (value < 9) {
            tv.setText(Html.fromHtml("(" + percentStr + ") &#160 <b>" + (int) (value * Math.pow(10, 2)) / Math.pow(10, 2) + "</b> g"));
        } else if (value < 99) {
            tv.setText(Html.fromHtml("(" + percentStr + ") &#160 <b>" + (int) (value * Math.pow(10, 1)) / Math.pow(10, 1) + "</b> g"));
        } else {
            tv.setText(Html.fromHtml("(" + percentStr + ") &#160 <b>" + value + "</b> g"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached because the icon lookup below needs the package name from it.
        activity = getActivity();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (getArguments() != null) {
            foodId = getArguments().getInt("food_id", 0);
        }
        if (foodId == 0) return;

        // A fresh helper and a readable connection are opened for this single query and closed at
        // the end of the method.
        DatabaseHelper mDataHelper = new DatabaseHelper(activity, 1);
        SQLiteDatabase db = mDataHelper.getReadableDatabase();

        //دریافت اطلاعات مربوط به غذا
        Cursor c = db.rawQuery("SELECT * FROM FoodTB WHERE FoodID = " + foodId + ";", null);
        // Only the first matching row is read. If no row matches, the views keep their inflated
        // contents, and the cursor and database are still closed.
        if (c.moveToFirst()) {
            //تنظیم عنوان
            String foodTitle = c.getString(c.getColumnIndexOrThrow("Title"));
            titleView.setText(foodTitle);

            //تنظیم زیر عنوان
            String foodSubtitle = c.getString(c.getColumnIndexOrThrow("SubTitle"));
            // The subtitle view is only made visible for a non-null value; otherwise it keeps the
            // visibility the layout gives it.
            if (foodSubtitle!=null) {
                subtitleView.setText(foodSubtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }

            //تنظیم آیکون غذا
            String foodIcon = c.getString(c.getColumnIndexOrThrow("Icon"));
            if (foodIcon != null) {
                // Everything from the last dot onward is dropped, so a stored file name with an
                // extension matches a drawable resource name.
                if (foodIcon.contains(".")) {
                    foodIcon = foodIcon.substring(0, foodIcon.lastIndexOf("."));
                }
                int resourceId =getResources().getIdentifier(foodIcon, "drawable", activity.getApplicationContext().getPackageName());
                iconView.setImageResource(resourceId);
            }

            //محاسبه و تنظیم ارزش غذایی
            double caloriesValue = c.getDouble(c.getColumnIndexOrThrow("a100"));
            // Stored energy is divided by 3.9 and then by 4.184; for example, 1632 becomes about
            // 418.5 and then about 100.0 kcal. The -1.0 sentinel is left unchanged so the check
            // below still recognizes it.
            caloriesValue = caloriesValue != -1.0 ? caloriesValue / 3.9 / 4.184: caloriesValue;
            if (caloriesValue != -1.0) {
                //نمایش ارزش غذایی
                if (caloriesView.getId() == R.id.kcal_title) {
                    //نمایش عدد به صورت صحیح در عنوان ارزش غذایی
                    caloriesView.setText(Html.fromHtml("<b>" + (int) caloriesValue + "</b> kcal"));
                } else if (caloriesValue < 0.9) {
                    //نمایش سه رقم اعشار در ارزش غذایی
                    caloriesView.setText(Html.fromHtml("<b>" + (int) (caloriesValue * Math.pow(10, 3)) / Math.pow(10, 3) + "</b> kcal"));
                } else if (caloriesValue < 9) {
                    //نمایش دو رقم اعشار در ارزش غذایی
                    caloriesView.setText(Html.fromHtml("<b>" + (int) (caloriesValue * Math.pow(10, 2)) / Math.pow(10, 2) + "</b> kcal"));
                } else if (caloriesValue < 99) {
                    //نمایش یک رقم اعشار در ارزش غذایی
                    caloriesView.setText(Html.fromHtml("<b>" + (int) (caloriesValue * Math.pow(10, 1)) / Math.pow(10, 1) + "</b> kcal"));
                } else {
                    //ارزش غذایی
                    caloriesView.setText(Html.fromHtml("<b>" + (int) caloriesValue + "</b> kcal"));
                }
            } else {
                caloriesView.setText("n/a");
            }

            //محاسبه و تنظیم پروتئین
            double protein = c.getDouble(c.getColumnIndexOrThrow("a101"));
            // Same sentinel scheme as calories: a stored 105 becomes 5 g, shown against a 56 g
            // daily reference.
            protein = protein != -1.0 ? protein / 21 : protein;
            if (protein != -1.0) {
                FoodInfoDialog.showNutrientAmount(proteinView, protein, 56.0);
            } else {
                proteinView.setText("n/a");
            }

            //محاسبه و تنظیم کربوهیدرات ها
            double carbohydrate = c.getDouble(c.getColumnIndexOrThrow("a102"));
            // Carbohydrate is divided by 52 and compared with a 300 g reference; fat below is
            // divided by 63 and compared with 65 g.
            carbohydrate = -1.0 != carbohydrate ? carbohydrate / 52: carbohydrate;
            if (carbohydrate != -1.0) {
                double dailyFuelValue = 300.0;
                FoodInfoDialog.showNutrientAmount(carbsView,carbohydrate,dailyFuelValue);
            } else {
                carbsView.setText("n/a");
            }
            double fat = c.getDouble(c.getColumnIndexOrThrow("a103"));
            fat = -1.0 != fat ? fat / 63: fat;
            if (fat != -1.0) {
                double dailyFatValue = 65.0;
                FoodInfoDialog.showNutrientAmount(fatView,fat,dailyFatValue);
            } else {
                fatView.setText("n/a");
            }
        }
        c.close();
        db.close();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The title bar must be removed here, before the dialog's content view is set, because
            // requestFeature is refused after that point.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_food_info, container, false);

        //TextViews

        titleView = view.findViewById(R.id.title_view);
        subtitleView = view.findViewById(R.id.subtitle_view);
        caloriesView = view.findViewById(R.id.kcal_title);
        carbsView = view.findViewById(R.id.carbs_title);
        proteinView = view.findViewById(R.id.protein_title);
        fatView = view.findViewById(R.id.fat_title);
        iconView = view.findViewById(R.id.icon_view);

        //ImageViews
        ImageView cancelBtn = (ImageView) view.findViewById(R.id.dismiss_btn);
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        cancelBtn.setOnClickListener(this);

        LinearLayout getMoreInfoViewsBtn = view.findViewById(R.id.get_more_food_data);
        getMoreInfoViewsBtn.setOnClickListener(this);


        TextView getMoreInfoTitle= view.findViewById(R.id.get_more_food_data_txt);
        getMoreInfoTitle.setText(Html.fromHtml("<u>دریافت اطلاعات کامل‌تر (ویتامین‌ها و موادمعدنی)</u>"));
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dismiss_btn) {
            dismiss();
        } else if (view.getId() == R.id.get_more_food_data) {
            boolean isNogareh = App.isNogareh;
            // Hands a web address to whichever app handles ACTION_VIEW; the dialog itself stays
            // open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/com.example.nutritionfacts")));
        }
    }
}
