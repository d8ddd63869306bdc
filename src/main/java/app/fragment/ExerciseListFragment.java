/*
 * Shows a fixed list of exercise categories in a vertical RecyclerView and keeps the scroll
 * position across pause and resume. onCreateView inflates the layout and finds the RecyclerView.
 * onStart, which runs after it, rebuilds the list and adapter each time the fragment becomes
 * visible and hooks the back key with kind 0. onPause records the first visible row, and onResume,
 * which follows onStart, scrolls back to it on the fresh adapter. Item clicks go to a
 * FragmentClickListener built with kind 8.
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
import app.model.ExerciseCategory;
import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class ExerciseListFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<Object> exercises;

    /**
     * Index of the first visible row saved in onPause; 0 until the first pause, so the list first
     * opens at the top.
     */
    public int scrollPosition = 0;

    public MainHost host;

    @Override
    public final void onStart() {
        super.onStart();
        FragmentActivity context;
        host = (MainHost) (context = getActivity());

        View view = getView();
        // The listener only receives keys while this view holds focus, so focus is made reachable
        // in touch mode and requested before attaching it.
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new BackKeyListener(0, this));
        }

        // Rows appear in the order added, not sorted by their first argument, so 3 comes before 2
        // here.
        exercises = new ArrayList<>();
        exercises.add(new ExerciseCategory(1, "تمرینات شکم", "i_muscle_abs"));
        exercises.add(new ExerciseCategory(3, "تمرینات سینه", "muscle_chest"));
        exercises.add(new ExerciseCategory(2, "تمرینات بازو", "muscle_arm"));
        exercises.add(new ExerciseCategory(4, "تمرینات پا", "muscle_leg_butt"));
        exercises.add(new ExerciseCategory(5, "تمرینات پشت", "muscle_back"));
        exercises.add(new ExerciseCategory(8, "نرمش و هوازی", "i_muscle_cardio"));

        ArrayList<Object> items = exercises;
        FragmentClickListener listener = new FragmentClickListener(8, this);

        // The adapter's fields are filled before setAdapter so it has context, data and callback
        // on its first bind.
        MultiTypeAdapter adapter = new MultiTypeAdapter(0);
        adapter.context = context;
        adapter.callback = listener;
        adapter.items = items;

        RecyclerViewUtils.setLayoutManager(1, recyclerView);
        RecyclerViewUtils.configure(recyclerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_exercise, container, false);

        recyclerView = view.findViewById(R.id.list_view_recycler);

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Both checks skip saving when onStart has not yet set up the list; the cast requires the
        // layout manager to be a LinearLayoutManager.
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        }
    }

}
