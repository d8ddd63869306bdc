/*
 * Action menu for one program day, opened from a ProgramOverviewActivity. onStart reads
 * program_day_id from the arguments, dismissing the dialog if it is missing or -1, and marks low
 * ids read-only. onCreateView routes the close button and the three action rows to onClick.
 * Deleting removes the day's row from ProgramTBenc after a second tap and finishes the host. The
 * dd_additional row checks the host's state and shows a confirmation AlertDialog, and quick add
 * starts QuicklyAddActivity. The last two actions read their data from the host activity, not from
 * this dialog.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;
import app.callbacks.DialogActionListener;
import app.callbacks.DismissClickListener;
import androidx.fragment.app.FragmentActivity;
import app.database.DatabaseHelper;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ProgramOverviewActivity;
import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;

/**
 * Actions for a program day: delete it, add all of its exercises to the same program again,
 * or quickly add exercises to it. Default programs can't be edited.
 */
public class ProgramDayDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The host activity; onClick casts it to ProgramOverviewActivity, so the dialog must be shown
     * from one or the clicks throw ClassCastException.
     */
    public ProgramOverviewHost callback;
    public FragmentActivity context;
    public long programDayId;
    /**
     * Set by the first delete tap and never cleared, so within this instance every later tap
     * deletes.
     */
    public boolean deleteArmed;
    /**
     * Only the delete action checks this; the other actions check the host's isLegacyProgram
     * instead.
     */
    public boolean readOnly;

    public ProgramDayDialog() {
        this.programDayId = -1;
        this.deleteArmed = false;
        this.readOnly = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        context = getActivity();
        // Taken again on every start; the cast throws ClassCastException if the activity does not
        // implement ProgramOverviewHost.
        callback = (ProgramOverviewHost) context;
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (getArguments() == null) {
            dismiss();
            return;
        }
        // Integer division below turns the id into the read-only flag: 99999 / 100 = 999 < 1000 is
        // read-only, 100000 / 100 = 1000 is editable.
        programDayId = getArguments().getLong("program_day_id", -1);
        if (programDayId == -1) {
            dismiss();
            return;
        }
        // Day ids below 100000 belong to the default programs
        readOnly = programDayId / 100 < 1000;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before content is added to the window, which happens after this
        // returns.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_button) {
            dismiss();
        } else if (view.getId() == R.id.dd_delete_day) {
            // Read-only days are refused and the dialog closes without arming delete.
            if (readOnly) {
                Toast.makeText(context, "\u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627\u06cc \u067e\u06cc\u0634\u200c\u0641\u0631\u0636\u060c \u0642\u0627\u0628\u0644 \u0648\u06cc\u0631\u0627\u06cc\u0634 \u0646\u06cc\u0633\u062a\u0646\u062f", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }
            // Deleting needs a second tap
            if (!deleteArmed) {
                // The first tap only arms and returns with the dialog still open, so a second tap
                // reaches the delete below.
                deleteArmed = true;
                Toast.makeText(context, "\u0628\u0631\u0627\u06cc \u062d\u0630\u0641\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                return;
            }
            SQLiteDatabase db = new DatabaseHelper(context, 1).getWritableDatabase();
            // Deletes the row whose ID is programDayId, passed as a bound argument, and closes the
            // database before the host is finished.
            db.delete("ProgramTBenc", "ID=?", new String[]{programDayId + ""});
            db.close();
            ((ProgramOverviewActivity) callback).finish();
            Toast.makeText(context, "\u062d\u0630\u0641 \u0634\u062f", Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (view.getId() == R.id.dd_additional) {
            ProgramOverviewActivity heyoo = (ProgramOverviewActivity) callback;
            // Checks run in order and the first match shows its snackbar: legacy program, no
            // exercises, then 25 or more exercise ids; only when all pass is the confirmation
            // shown.
            if (heyoo.isLegacyProgram) {
                heyoo.showSnackbar(heyoo.getString(R.string.no_editing_permission), Snackbar.LENGTH_SHORT, R.color.colorTRed);
            } else if (heyoo.exercises.isEmpty()) {
                heyoo.showSnackbar("\u0647\u0646\u0648\u0632 \u0647\u06cc\u0686 \u062d\u0631\u06a9\u062a\u06cc \u0648\u0627\u0631\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u06a9\u0631\u062f\u06cc\u062f", Snackbar.LENGTH_SHORT, R.color.colorTRed);
            } else if (heyoo.exerciseIds.length >= 25) {
                heyoo.showSnackbar("\u062a\u0639\u062f\u0627\u062f \u062d\u0631\u06a9\u0627\u062a \u0646\u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 50 \u0634\u0648\u062f", Snackbar.LENGTH_SHORT, R.color.colorTRed);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(heyoo, R.style.AlertDialogCustomTheme);
                builder.setTitle("\u062a\u0648\u062c\u0647");
                builder.setMessage("\u062a\u0645\u0627\u0645 \u062d\u0631\u06a9\u0627\u062a\u0650 \u0645\u0648\u062c\u0648\u062f \u062f\u0631 \u0627\u06cc\u0646 \u0628\u062e\u0634\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0647 \u062a\u0631\u062a\u06cc\u0628 \u0628\u0647 \u0647\u0645\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0636\u0627\u0641\u0647 \u0645\u06cc\u0634\u0648\u0646\u062f. \u0627\u062f\u0627\u0645\u0647 \u0645\u06cc\u062f\u0647\u06cc\u062f\u061f");
                // Html.fromHtml makes the positive button label bold.
                Spanned tmp = Html.fromHtml("<b>\u0628\u0644\u0647</b>");
                DialogActionListener clickListener1 = new DialogActionListener(heyoo, 2);
                builder.setPositiveButton(tmp, clickListener1);
                DismissClickListener clickListener2 = new DismissClickListener(3);
                builder.setNegativeButton("\u062e\u06cc\u0631", clickListener2);
                builder.setIcon(R.drawable.bnm_warning);
                // The AlertDialog belongs to the host activity, so it stays up after this dialog
                // is dismissed below.
                builder.show();
            }
            // Dismissed after every outcome of this action, refused or not.
            dismiss();
        } else if (view.getId() == R.id.dd_add_to_existing) {
            ProgramOverviewActivity challenge = (ProgramOverviewActivity) callback;
            if (challenge.isLegacyProgram) {
                challenge.showSnackbar(challenge.getString(R.string.no_editing_permission), Snackbar.LENGTH_SHORT, R.color.colorTRed);
            } else {
                // Uses the host's dayId rather than this dialog's programDayId.
                Intent intent = new Intent(challenge, QuicklyAddActivity.class);
                intent.putExtra("program_day_id", challenge.dayId);
                // Example: programTitle Legs and subTitle Day 2 give Legs - Day 2; a null subTitle
                // leaves just the title.
                if (challenge.subTitle != null)
                    intent.putExtra("program_details", challenge.programTitle + " - " + challenge.subTitle);
                else
                    intent.putExtra("program_details", challenge.programTitle);
                challenge.showSnackbar("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645...", Snackbar.LENGTH_SHORT, R.color.colorTGreen);
                challenge.startActivity(intent);
            }
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dView = inflater.inflate(R.layout.program_day_dialog, container, false);
        ImageView closeButton = dView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        // All four controls share onClick, which tells them apart by view id.
        dView.findViewById(R.id.dd_delete_day).setOnClickListener(this);
        dView.findViewById(R.id.dd_add_to_existing).setOnClickListener(this);
        dView.findViewById(R.id.dd_additional).setOnClickListener(this);
        return dView;
    }

}
