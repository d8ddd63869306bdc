/*
 * Confirmation dialog that wipes the stored report data when confirmed. It sets the Report column
 * to NULL on every row of ProgramTBenc, deletes every row of ReportTB, shows a short toast and
 * closes. The cancel image only dismisses. onStart stores the host activity, which onClick later
 * uses as the context for the database and the toast.
 */
package app.program.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import app.database.DatabaseHelper;

import ir.vellazo.homeworkout2.R;

public class ResetReportDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Assigned in onStart, so it stays null until the dialog has started. onClick relies on it as
     * a Context.
     */
    public FragmentActivity activity;

    @Override
    public final void onStart() {
        super.onStart();
        activity = getActivity();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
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
        } else if (v.getId() == R.id.alert_no) {
            // Clear the stored reports
            ContentValues values = new ContentValues();
            // The String cast selects the put(String, String) overload, so the column is written
            // as SQL NULL. A bare null would be ambiguous between overloads.
            values.put("Report", (String) null);
            SQLiteDatabase database = new DatabaseHelper(activity, 1).getWritableDatabase();
            // A null whereClause makes the update apply to every row of the table.
            database.update("ProgramTBenc", values, null, null);
            // This runs as a separate statement after the update, with no enclosing transaction.
            // If it fails, the update has already taken effect.
            database.execSQL("DELETE FROM ReportTB;");
            // Closed right away, so nothing from this click keeps the connection open.
            database.close();

            Toast.makeText(activity, "انجام شد", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_alert_dialog, container, false);

        ImageView cancel = rootView.findViewById(R.id.buttonCancel);
        cancel.setOnClickListener(this);
        Button yesButton = rootView.findViewById(R.id.alert_no);
        yesButton.setOnClickListener(this);

        return rootView;
    }

}
