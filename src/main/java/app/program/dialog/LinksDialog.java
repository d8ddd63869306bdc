/*
 * Shows an untitled, full-width dialog with three text links. Tapping a link starts an ACTION_VIEW
 * intent for a fixed web address, and the system passes it to an app that can open it.
 * onCreateView makes the dialog itself the click listener for all three links, and onClick picks
 * the address by the tapped view's id.
 */
package app.program.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ir.vellazo.homeworkout2.R;

public class LinksDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The window exists by this point, so it can be stretched to full width with content height.
     * getDialog() can be null when the fragment is not shown as a dialog, which is why it is
     * checked.
     */
    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must be called before the dialog's content is set. That is why it runs
        // here on the new dialog and not in onStart.
        @SuppressLint("RestrictedApi")
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onClick(View v) {
        // An id that matches none of the three links does nothing. startActivity throws
        // ActivityNotFoundException if no app on the device handles the intent.
        if (v.getId() == R.id.leap_link) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://leap.app/")));
        } else if (v.getId() == R.id.takalogy_link) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://takalogy.com/")));
        } else if (v.getId() == R.id.fdc_link) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fdc.nal.usda.gov/")));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_links, container, false);

        TextView takalogyLink = rootView.findViewById(R.id.takalogy_link);
        takalogyLink.setOnClickListener(this);
        TextView leapLink = rootView.findViewById(R.id.leap_link);
        leapLink.setOnClickListener(this);
        TextView fdcLink = rootView.findViewById(R.id.fdc_link);
        fdcLink.setOnClickListener(this);

        return rootView;
    }

}
