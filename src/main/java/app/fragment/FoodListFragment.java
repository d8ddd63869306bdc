/*
 * Lists foods loaded from three string-array resources, plus one fixed extra row, in a
 * RecyclerView and preserves scroll position across pause and resume. The lifecycle order matches
 * the exercise list: views are found in onCreateView, onStart rebuilds data and adapter and
 * attaches the back-key listener with kind 1, onPause stores the first visible row and onResume
 * restores it. The adapter is created with type 1 and clicks go to FragmentClickListener kind 9.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter;
import androidx.fragment.app.FragmentActivity;
import app.callbacks.RecyclerViewUtils;
import app.listener.FragmentClickListener;
import app.model.FoodItem;
import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class FoodListFragment extends Fragment {

    public RecyclerView recyclerView;
    public FragmentActivity activity;
    public MainHost host;
    public ArrayList<Object> foods;

    public int scrollPosition = 0;

    @Override
    public final void onStart() {
        super.onStart();
        host = (MainHost) (activity = getActivity());

        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new BackKeyListener(1, this));
        }

        foods = new ArrayList<>();

        // The three arrays are read in parallel by index, so entry i of each describes the same
        // food. The loop count comes from the names array, so the icon and detail arrays need at
        // least as many entries.
        String[] names = getResources().getStringArray(R.array.foods_name);
        String[] details = getResources().getStringArray(R.array.foods_des);
        String[] icons = getResources().getStringArray(R.array.foods_icon);

        for (int i = 0; i < names.length; i++) {
            foods.add(new FoodItem(names[i], icons[i], details[i]));
        }

        // Added after the loop so it is always the last row, whatever the resource arrays hold.
        foods.add(new FoodItem(
                "دریافت موادغذایی بیشتر",
                "ic_file_download_yellow_24dp",
                "1-1"
        ));

        MultiTypeAdapter adapter = new MultiTypeAdapter(1);
        adapter.context = activity;
        adapter.items = foods;
        adapter.callback = new FragmentClickListener(9, this);
        RecyclerViewUtils.setLayoutManager(1, recyclerView);
        RecyclerViewUtils.configure(recyclerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_foods, container, false);
        recyclerView = view.findViewById(R.id.food_list_recyclerView);
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs after onStart has installed a fresh adapter, so the saved position applies to the
        // rebuilt list; on first show it is 0.
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }
}
