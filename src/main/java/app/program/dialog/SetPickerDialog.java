/*
 * Picker dialog that returns a choice to its target fragment through PickerCallback. In day mode
 * it lists the Other string array and marks App.selectedDay. Otherwise three tabs switch between a
 * Duration list, a Custom list and a free-text card, and onStart opens the tab chosen by the
 * SELECTED argument. Each list gets a new ItemAdapter with an OptionClickCallback holding this
 * dialog and an index: 0 from onStart, 1 for the Custom tab, 2 for the Duration tab. Free text is
 * confirmed through the hint image, which updates App's mode flags and calls the listener.
 */
package app.program.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import app.callbacks.RecyclerViewUtils;
import app.model.OptionItem;
import app.util.ExerciseMode;

import com.google.android.material.textfield.TextInputEditText;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public class SetPickerDialog extends DialogFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public PickerCallback listener;
    public TextView titleText;
    public CardView cardView;
    public TextView countTab;
    public TextView typeTab;
    public TextView durationTab;
    /**
     * Set from the SELECTED argument: DURATION is 1, COUNT is 2, TYPE is 3. The switches see it
     * through ExerciseMode.ordinal and treat ordinal 0 as the duration tab, 1 as the type tab and
     * 2 as the count tab.
     */
    public int selectedMode = 1;
    public TextInputEditText inputEditText;
    /**
     * Raw list of OptionItem. It is rebuilt in onStart and replaced by each list tab click.
     */
    public ArrayList options;
    public ItemAdapter adapter;
    /**
     * Read from the arguments in onStart. When true, SELECTED and the tabs are ignored and the
     * Other list is shown.
     */
    public boolean isDayNotTime;
    public LinearLayout tipLayout;
    public ImageView hintImage;

    /**
     * Callers must also set a target fragment that implements PickerCallback. When isDay is false,
     * selected must be non-null, because onStart switches on it.
     */
    public static SetPickerDialog newInstance(boolean isDay, String selected) {

        Bundle args = new Bundle();
        args.putBoolean(IS_DAY_NOT_TIME, isDay);
        args.putString(SELECTED, selected);

        SetPickerDialog pickerFragment = new SetPickerDialog();
        pickerFragment.setArguments(args);

        return pickerFragment;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A target fragment that does not implement PickerCallback throws ClassCastException here.
        // A missing target leaves listener null until the hint click uses it.
        listener = (PickerCallback) getTargetFragment();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without arguments the dialog closes itself. The return stops the rest of the setup from
        // reading missing values.
        if (getArguments() == null) {
            dismiss();
            return;
        }

        isDayNotTime = getArguments().getBoolean(IS_DAY_NOT_TIME);
        String selected = getArguments().getString(SELECTED, null);
        if (!isDayNotTime) {
            // A switch on a null String throws NullPointerException. Any other unmatched value
            // leaves selectedMode unchanged, which is 1 on first start.
            switch (selected) {
                case "DURATION":
                    selectedMode = 1;
                    break;
                case "TYPE":
                    selectedMode = 3;
                    break;
                case "COUNT":
                    selectedMode = 2;
                    break;
            }
        }

        // Pre-fills the text field with the last confirmed custom value on every start.
        inputEditText.setText(App.customValue);

        // Check state for visibility

        if (isDayNotTime) {

            titleText.setText(getString(R.string.title_next_workout_day));
            tipLayout.setVisibility(View.GONE);

        } else {

            // Only the chosen tab gets the primary background, bold type and white text; the other
            // two are reset to the transparent drawable and grey. The list or the text card is
            // shown to match.
            switch (ExerciseMode.ordinal(selectedMode)) {

                case 0:

                    titleText.setText(getString(R.string.title_work_time));
                    durationTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    durationTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    durationTab.setTextColor(getResources().getColor(R.color.WhiteColor));
                    typeTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
                    typeTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    typeTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));
                    countTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
                    countTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    countTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));

                    hintImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);

                    break;

                case 1:
                    titleText.setText(getString(R.string.title_next_workout_interval));
                    typeTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    typeTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    typeTab.setTextColor(getResources().getColor(R.color.WhiteColor));
                    durationTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
                    durationTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    durationTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));
                    countTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
                    countTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    countTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));

                    hintImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);

                    break;

                case 2:
                    titleText.setText("چقدر می\u200cخواهید حرکت را انجام دهید؟");
                    countTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    countTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    countTab.setTextColor(getResources().getColor(R.color.WhiteColor));
                    typeTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
                    typeTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    typeTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));
                    durationTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
                    durationTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    durationTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));

                    hintImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);

                    break;

            }

        }

        // Built from resources again on every start, so marks set before a restart are not kept.
        options = new ArrayList<>();

        // Make options list
        String[] titleArray = null;

        if (isDayNotTime) {

            titleArray = getResources().getStringArray(R.array.Other);

        } else {

            switch (ExerciseMode.ordinal(selectedMode)) {

                case 0:

                    cardView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    titleArray = getResources().getStringArray(R.array.Duration);
                    break;

                case 1:
                    cardView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    titleArray = getResources().getStringArray(R.array.Custom);
                    break;

                // The count tab loads no array. options stays empty and only the text card is
                // visible.
                case 2:
                    cardView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;

            }

        }

        // titleArray is null only for the count tab.
        if (titleArray != null) {

            for (String title : titleArray) {

                options.add(new OptionItem(title));

            }

        }

        // Set state of current option
        if (isDayNotTime) {

            ((OptionItem) options.get(App.selectedDay)).selected = true;

        } else {

            // App.selectedDay (used above), App.durationIndex and App.countIndex must be valid
            // indices into the Other, Duration and Custom lists. Otherwise get throws
            // IndexOutOfBoundsException. The count case marks nothing because its list is empty.
            switch (ExerciseMode.ordinal(selectedMode)) {

                case 0:

                    ((OptionItem) options.get(App.durationIndex)).selected = true;
                    break;

                case 1:

                    ((OptionItem) options.get(App.countIndex)).selected = true;
                    break;

                case 2:

                    break;

            }

        }

        // The adapter is installed even when options is empty, so the RecyclerView always has one.
        adapter = new ItemAdapter(options, new OptionClickCallback(this, 0), 1);

        RecyclerViewUtils.applyLayout(1, recyclerView);
        RecyclerViewUtils.applyStyle(recyclerView);
        recyclerView.setAdapter(adapter);

    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before content is attached, so it is done on the new dialog.
        @SuppressLint("RestrictedApi")
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public final void onClick(View v) {

        if (v.getId() == R.id.buttonCancel) {

            dismiss();

        } else if (v.getId() == R.id.hint) {

            // getText() on the field is nullable, and this check avoids dereferencing null.
            if (inputEditText.getText() != null) {

                if (!inputEditText.getText().toString().isEmpty()) {

                    // Confirming text forces type mode whatever tab is highlighted. With
                    // selectedMode 3 the flags passed are false (count), false (duration and type)
                    // and true (custom type), followed by -1 and null. Of App's three mode flags,
                    // only typeMode is left true.
                    selectedMode = 3;
                    App.durationMode = false;
                    App.countMode = false;
                    App.typeMode = true;

                    listener.onValuesChosen(inputEditText.getText().toString(), isDayNotTime,
                            selectedMode == 2, selectedMode == 1, selectedMode == 3, -1, null);
                    // Saved to App after the callback, so the next onStart pre-fills it.
                    App.customValue = inputEditText.getText().toString();
                    dismiss();

                } else {
                    // Empty text keeps the dialog open, shows an error on the field and moves
                    // focus to it.
                    inputEditText.setError("چقدر می\u200cخواهید حرکت را انجام دهید؟");
                    inputEditText.requestFocus();
                }

            }

        } else if (v.getId() == R.id.prev) {

            // Type tab: redraws the tabs, loads the Custom list and uses callback index 1. Unlike
            // onStart it marks no item and leaves selectedMode unchanged.
            titleText.setText(getString(R.string.title_next_workout_interval));
            typeTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            typeTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            typeTab.setTextColor(getResources().getColor(R.color.WhiteColor));
            durationTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
            durationTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            durationTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));
            countTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
            countTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            countTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));

            // The old list is emptied before being replaced. The null check covers a click that
            // arrives before onStart has built the list.
            if (options != null)
                options.clear();

            options = new ArrayList<>();

            String[] titleArray = getResources().getStringArray(R.array.Custom);

            for (String title : titleArray) {
                options.add(new OptionItem(title));
            }

            adapter = new ItemAdapter(options, new OptionClickCallback(this, 1), 1);

            RecyclerViewUtils.applyLayout(1, recyclerView);
            RecyclerViewUtils.applyStyle(recyclerView);
            recyclerView.setAdapter(adapter);

            hintImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);

        } else if (v.getId() == R.id.circuit) {

            // Duration tab: same rebuild as the type tab, but with the Duration array and callback
            // index 2.
            titleText.setText(getString(R.string.title_work_time));
            durationTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            durationTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            durationTab.setTextColor(getResources().getColor(R.color.WhiteColor));
            typeTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
            typeTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            typeTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));
            countTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
            countTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            countTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));

            if (options != null)
                options.clear();

            options = new ArrayList<>();

            String[] titleArray = getResources().getStringArray(R.array.Duration);

            for (String title : titleArray) {
                options.add(new OptionItem(title));
            }

            adapter = new ItemAdapter(options, new OptionClickCallback(this, 2), 1);

            RecyclerViewUtils.applyLayout(1, recyclerView);
            RecyclerViewUtils.applyStyle(recyclerView);
            recyclerView.setAdapter(adapter);

            hintImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);

        } else if (v.getId() == R.id.next) {

            // Count tab only changes the visuals and shows the text card. No list is rebuilt and
            // selectedMode stays as it is. Nothing reaches the listener until the hint image is
            // tapped.
            titleText.setText("چگونه این حرکت را انجام میدهید؟");
            countTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            countTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            countTab.setTextColor(getResources().getColor(R.color.WhiteColor));
            typeTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
            typeTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            typeTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));
            durationTab.setBackground(getResources().getDrawable(R.drawable.rounded_view_transparent));
            durationTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            durationTab.setTextColor(getResources().getColor(R.color.DarkGrayColor));

            hintImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before onStart, so every view field used there is bound by then. typeTab,
        // durationTab and countTab are bound to the prev, circuit and next ids that onClick tests.
        View rootView = inflater.inflate(R.layout.fragment_picker, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleText = rootView.findViewById(R.id.title);

        ImageView cancel = rootView.findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(this);
        hintImage = rootView.findViewById(R.id.hint);
        hintImage.setOnClickListener(this);

        inputEditText = rootView.findViewById(R.id.edittext);
        cardView = rootView.findViewById(R.id.cardview);
        tipLayout = rootView.findViewById(R.id.tipLayout);

        typeTab = rootView.findViewById(R.id.prev);
        typeTab.setOnClickListener(this);
        durationTab = rootView.findViewById(R.id.circuit);
        durationTab.setOnClickListener(this);
        countTab = rootView.findViewById(R.id.next);
        countTab.setOnClickListener(this);

        return rootView;
    }

    /**
     * Bundle keys shared by newInstance and onStart.
     */
    private static final String SELECTED = "selector";
    private static final String IS_DAY_NOT_TIME = "is_day_not_time";

}
