/*
 * Edits or deletes one ProgramListTB row in a full-width dialog built through newInstance.
 * newInstance packs the program id, title, subtitle and a flag saying whether the caller is the
 * program's own days-list activity. onStart reads those arguments, fills the two inputs and marks
 * ids below 1000 read-only. On confirm, the title is validated and trimmed, the row is updated,
 * and the caller is refreshed. Deletion takes two taps and also removes matching ProgramTBenc
 * rows. When fromActivity is true the hosting activity is refreshed; otherwise the target fragment
 * is.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import androidx.fragment.app.FragmentActivity;
import app.callbacks.ForbiddenCharFilter;
import app.database.DatabaseHelper;
import app.fragment.ProgramListFragment;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.ProgramDaysListActivity;
import com.google.android.material.snackbar.Snackbar;

public class ProgramEditDialog extends DialogFragment implements View.OnClickListener {

    public FragmentActivity activity;
    public TextInputEditText titleInput, subTitleInput;
    /**
     * -1 means no program was passed; onStart then dismisses the dialog.
     */
    public long programId = -1;
    public ProgramDialogListener callerActivity;
    public boolean fromActivity;
    /**
     * Set by the first delete tap and never cleared in this class, so once it is armed, any later
     * delete tap on this instance deletes the program.
     */
    public boolean deleteArmed = false;
    /**
     * True for ids below 1000; for example, 999 is read-only and 1000 is editable. Confirm and
     * delete then only show a toast and close.
     */
    public boolean readOnly = false;

    /**
     * When isFromActivity is true, the host must be a ProgramDaysListActivity that implements
     * ProgramDialogListener, because both casts happen later. Otherwise, refreshes go to the
     * target fragment, cast to ProgramListFragment.
     */
    public static ProgramEditDialog newInstance(boolean isFromActivity, long programId, String title, String subTitle) {
        Bundle args = new Bundle();
        args.putLong("program_id", programId);
        args.putBoolean("is_from_activity", isFromActivity);
        args.putString("program_title", title);
        args.putString("program_sub_title", subTitle);
        ProgramEditDialog fragment = new ProgramEditDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = getActivity();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (getArguments() == null) {
            dismiss();
            return;
        }else {
            programId = getArguments().getLong("program_id", -1);
            fromActivity = getArguments().getBoolean("is_from_activity");

            // onStart runs each time the dialog becomes visible, so the inputs are reset to the
            // argument values each time. It relies on onCreateView having already created the
            // inputs.
            titleInput.setText(getArguments().getString("program_title"));
            subTitleInput.setText(getArguments().getString("program_sub_title"));
            titleInput.requestFocus();
        }

        if (programId == -1) {
            dismiss();
        }else {
            // The cast throws ClassCastException if the host does not implement
            // ProgramDialogListener.
            if (fromActivity)
                callerActivity = (ProgramDialogListener) activity;
            readOnly = programId < 1000;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_program_edit, container, false);


        // Close Button
        ImageView closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        // Edit Button
        ImageView editBtn = view.findViewById(R.id.confirm_btn);
        editBtn.setOnClickListener(this);

        // Edit Texts
        ForbiddenCharFilter forbiddenFilter = new ForbiddenCharFilter(1);
        titleInput = view.findViewById(R.id.title_input);
        titleInput.setFilters(new InputFilter[]{forbiddenFilter, new InputFilter.LengthFilter(35)});
        subTitleInput = view.findViewById(R.id.subtitle_input);
        subTitleInput.setFilters(new InputFilter[]{forbiddenFilter, new InputFilter.LengthFilter(50)});

        // Delete Button
        TextView delete_btn = view.findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View view) {
        DatabaseHelper mDataHelper;
        SQLiteDatabase db;
        //دکمه ویرایش پلن
        if (view.getId() == R.id.confirm_btn) {
            //جلو گیری از ویرایش پلن های پیش فرض
            if (readOnly) {
                Toast.makeText(activity, "برنامه‌های پیش‌فرض قابل ویرایش نیستند", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }

            //کنترل خالی نبودن عنوان پلن
            if (titleInput.getText() == null) {
                titleInput.setError("یک نام برای برنامه بنویسید");
                titleInput.requestFocus();
                return;
            }
            String title = titleInput.getText().toString();
            String subtitle = null;
            // An empty subtitle becomes null, so the column is stored as SQL NULL rather than as
            // an empty string.
            if (subTitleInput.getText() != null) {
                subtitle = subTitleInput.getText().toString();
                if (subtitle.isEmpty())
                    subtitle = null;
            }


            if (title.isEmpty()) {
                titleInput.setError("یک نام برای برنامه بنویسید");
                titleInput.requestFocus();
                return;
            }
            // The emptiness check runs before trimming. A title of three spaces passes it, trims
            // to an empty string, and is then rejected by the too-short check.
            title = title.trim();
            if (title.length() < 2) {
                titleInput.setError("نام خیلی کوتاه است");
                titleInput.requestFocus();
                return;
            }

            ContentValues values = new ContentValues();
            values.put("Title", title);
            if (subtitle != null)
                values.put("SubTitle", subtitle);
            else
                values.put("SubTitle", (String) null);


            mDataHelper = new DatabaseHelper(activity, 1);
            db = mDataHelper.getWritableDatabase();
            // The update is keyed by ProgramID; if no row has that id, nothing changes and the
            // same confirmation is still shown.
            db.update("ProgramListTB", values, "ProgramID=?", new String[]{programId + ""});
            db.close();

            //ویراش پلن از فعالیت فعلی
            if (fromActivity) {
                // The listener from onStart is cast to the days-list activity, whose stored title
                // fields and action bar are changed in place instead of being reloaded.
                ProgramDaysListActivity programActivity = (ProgramDaysListActivity) callerActivity;

                Snackbar snackbar = Snackbar.make(programActivity.rootLayout, "ویرایش شد", Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(programActivity.getResources().getColor(R.color.green_p));
                TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                snackbarTextView.setTextColor(programActivity.getResources().getColor(R.color.white));
                snackbar.show();

                programActivity.programTitle = title;
                programActivity.programSubTitle = subtitle;
                if (programActivity.actionBar != null) {
                    programActivity.actionBar.setTitle(title);
                    programActivity.actionBar.setSubtitle(subtitle);
                }
            }
            //ویراش پلن از فعالیت اصلی
            else {
                // With no target fragment, the edit is saved but nothing is refreshed. The scroll
                // position is saved before loadPrograms and restored after it, so the list stays
                // where it was.
                ProgramListFragment f = (ProgramListFragment) getTargetFragment();
                if (f != null) {
                    f.saveScrollPosition();
                    f.loadPrograms();
                    f.restoreScrollPosition();
                    f.showSnackbar("ویرایش شد", R.color.green_p);
                }
            }

            dismiss();
        }
        //دکمه انصراف
        else if (view.getId() == R.id.close_btn) {
            dismiss();
        }
        //دکمه حذف
        else if (view.getId() == R.id.delete_btn) {
            //جلو گیری از ویرایش اطلاعات برنامه های پیش فرض
            if (readOnly) {
                Toast.makeText(activity, "برنامه‌های پیش‌فرض قابل ویرایش نیستند", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }
            //کنترل تاییدی و پیغام مربوطه
            if (!deleteArmed) {
                // The first tap only arms deletion and shows a warning; the dialog stays open for
                // the confirming tap.
                deleteArmed = true;
                Toast.makeText(activity, getString(R.string.program_delete_toast), Toast.LENGTH_SHORT).show();
                return;
            }


            mDataHelper = new DatabaseHelper(activity, 1);
            db = mDataHelper.getWritableDatabase();
            // The program row and every ProgramTBenc row with the same ProgramID are removed in
            // two separate statements.
            db.delete("ProgramListTB", "ProgramID=?", new String[]{programId + ""});
            db.delete("ProgramTBenc", "ProgramID=?", new String[]{programId + ""});
            db.close();

            //حذف از فعالیت فعلی
            if (fromActivity){
                ((ProgramDaysListActivity) callerActivity).finish();
                // The activity that showed the deleted program is finished first; the toast uses
                // the activity context cached in onStart.
                Toast.makeText(activity, "حذف شد", Toast.LENGTH_SHORT).show();
            }
            //حذف از فعالیت اصلی
            else{
                ProgramListFragment f = (ProgramListFragment) getTargetFragment();
                if (f != null) {
                    f.saveScrollPosition();
                    f.loadPrograms();
                    f.restoreScrollPosition();
                    f.showSnackbar("برنامه حذف شد", R.color.tomato_p);
                }
            }

            dismiss();
        }
    }

}
