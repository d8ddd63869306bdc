package ir.vellazo.homeworkout2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import app.nutrition.NutritionTips;
import ir.vellazo.homeworkout2.activity.MainActivity;

/** Opens the main screen and taps a drawer row by its key; resets the App state a launch sets. */
final class DrawerRow {
    private DrawerRow() {
    }

    static MainActivity tap(String key) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int position = -1;
        for (int i = 0; i < main.items.size(); i++) {
            if (key.equals(main.items.get(i).key)) position = i;
        }
        RecyclerView list = main.recyclerView;
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return main;
    }

    static void resetLaunchState() {
        App.appVisitCount = 0;
        App.discountStartTime = -1;
        App.discountEndTime = -1;
        NutritionTips.tipIndex = 0;
    }
}
