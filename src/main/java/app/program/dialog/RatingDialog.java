/*
 * Shows a star rating prompt and reacts to the submitted score. onCreateView binds the bar, the
 * message and four buttons to public fields and attaches RatingChangeListener, which resets those
 * same fields to the submit-only state whenever the rating changes. On submit, the whole-star
 * score picks the path: 0 asks the user to tap the stars, 1 to 4 show a message with email, market
 * and close buttons, and 5 opens a market app's comment page and closes. The email and market
 * buttons launch external apps through intents.
 */
package app.program.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

public class RatingDialog extends DialogFragment implements View.OnClickListener {
    public FragmentActivity activity;
    /**
     * These fields are public so RatingChangeListener can change their visibility. All of them are
     * set in onCreateView.
     */
    public RatingBar ratingBar;
    public TextView messageView;
    public Button submitButton;
    public Button emailButton;
    public Button myketButton;
    public Button closeButton;


    public RatingDialog() {
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Sizing is done on start, once the dialog's window exists. Width fills the screen and
        // height wraps the content.
        activity = getActivity();
        final Dialog d = getDialog();

        if (d != null&&d.getWindow() != null) {
            d.getWindow().setLayout(WindowManager.LayoutParams
                    .MATCH_PARENT, WindowManager. LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window w = dialog.getWindow();
        // The title feature has to be requested before the content view is set.
        if (w != null) {
            w.requestFeature( Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view's id is compared with each bound button's id.
        int id = v.getId();
        if (id == submitButton.getId()) {
            // The cast drops any fraction, so 3.5 stars counts as 3 and anything below 1 counts as
            // 0.
            int rate = (int) ratingBar.getRating();
            switch (rate) {
                // With no stars chosen, only the prompt to tap the stars and the submit button
                // stay visible.
                case 0:
                    messageView.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    emailButton.setVisibility(View.GONE);
                    myketButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    messageView.setText("با کلیک (لمس) کردنِ ستاره‌ها، امتیاز دهید.");
                    break;
                // Scores 1 and 2 get the longer message. Every score from 1 to 4 swaps submit for
                // the email, market and close buttons, so the user picks a next step.
                case 1:
                    messageView.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    emailButton.setVisibility(View.VISIBLE);
                    myketButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);

                    messageView.setText("برای ساخت اپلیکیشن زمان زیادی صرف شده. لطفا منصفانه امتیاز دهید. شاید برنامه مشکلاتی داشته باشد اما لطفا خصوصیات مثبت برنامه را هم در نظر بگیرید. اگر برنامه مشکل خاصی داشت، لطفا قبل از ثبت نظر در مارکت، مشکل را برای ما ایمیل کنید تا در نسخه‌های بعدی مشکل را برطرف کنیم. از صفحه 'درباره' با کلیک (لمس) روی آدرس ایمیل، میتوانید برای ما ایمیل ارسال کنید.");
                    break;
                case 2:
                    messageView.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    emailButton.setVisibility(View.VISIBLE);
                    myketButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    messageView.setText("برای ساخت اپلیکیشن زمان زیادی صرف شده. لطفا منصفانه امتیاز دهید. شاید برنامه مشکلاتی داشته باشد اما لطفا خصوصیات مثبت برنامه را هم در نظر بگیرید. اگر برنامه مشکل خاصی داشت، لطفا قبل از ثبت نظر در مارکت، مشکل را برای ما ایمیل کنید تا در نسخه‌های بعدی مشکل را برطرف کنیم. از صفحه 'درباره' با کلیک (لمس) روی آدرس ایمیل، میتوانید برای ما ایمیل ارسال کنید.");
                    break;
                // Scores 3 and 4 get only the shorter request to email problems before reviewing.
                case 3:
                    messageView.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    emailButton.setVisibility(View.VISIBLE);
                    myketButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    messageView.setText("اگر برنامه مشکل خاصی داشت، لطفا قبل از ثبت نظر در مارکت، مشکل را برای ما ایمیل کنید تا در نسخه‌های بعدی مشکل را برطرف کنیم. از صفحه 'درباره' با کلیک (لمس) روی آدرس ایمیل، میتوانید برای ما ایمیل ارسال کنید.");
                    break;
                case 4:
                    messageView.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    emailButton.setVisibility(View.VISIBLE);
                    myketButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    messageView.setText("اگر برنامه مشکل خاصی داشت، لطفا قبل از ثبت نظر در مارکت، مشکل را برای ما ایمیل کنید تا در نسخه‌های بعدی مشکل را برطرف کنیم. از صفحه 'درباره' با کلیک (لمس) روی آدرس ایمیل، میتوانید برای ما ایمیل ارسال کنید.");
                    break;
                // A top score goes straight to the market comment page. startActivity throws when
                // no app handles the custom scheme, and the catch turns that into a not-installed
                // toast. Either way, a toast asks for the same score in the market and the dialog
                // closes.
                case 5:
                    try {
                        boolean marketFlag = App.marketFlag;
                        Intent rateIntent = new Intent();
                        rateIntent.setAction(Intent.ACTION_VIEW);
                        rateIntent.setData(Uri.parse("myket://comment?id=com.example.fitnessapp"));
                        startActivity(rateIntent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "مارکت مربوطه روی گوشی شما نصب نیست", Toast.LENGTH_SHORT)
                                .show();
                    }
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    Toast.makeText(activity,"لطفا در مارکت نیز با همین امتیاز از ما حمایت کنید.",Toast.LENGTH_LONG).show();
                    dismiss();
                    break;
            }
        } else if (id == myketButton.getId()) {
            // Same launch as the score-5 case, but without the extra toast.
            try {
                boolean marketFlag = App.marketFlag;
                Intent rateIntent = new Intent();
                rateIntent.setAction(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("myket://comment?id=com.example.fitnessapp"));
                startActivity(rateIntent);
            } catch (Exception e) {
                Toast.makeText(activity, "مارکت مربوطه روی گوشی شما نصب نیست", Toast.LENGTH_SHORT)
                        .show();
            }
            messageView.setText("");
            messageView.setVisibility(View.GONE);

            dismiss();

        } else if (id == emailButton.getId()) {
            // ACTION_SENDTO with a bare mailto: URI limits the match to email apps. The subject
            // carries the device SDK level and App.appVersion.
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@developer.example"});
            i.putExtra(Intent.EXTRA_SUBJECT,"HW2 V9 API" + Build.VERSION.SDK_INT
                    +" AV"+App.appVersion);
            // If no email app resolves, nothing is started and the dialog stays open with its
            // current buttons.
            if (i.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(i);
                return;
            }
        }else if(id == closeButton.getId()){
            dismiss();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rating,
                container, false);

        this.ratingBar = rootView.findViewById(R.id.rating);
        this.messageView = rootView.findViewById(R.id.rating_txt);

        this.submitButton = rootView.findViewById(R.id.submit_button);
        this.submitButton.setOnClickListener(this);

        this.closeButton = rootView.findViewById(R.id.close_button);
        this.closeButton.setOnClickListener(this);

        this.emailButton = rootView.findViewById(R.id.email_button);
        this.emailButton.setOnClickListener(this);

        this.myketButton = rootView.findViewById(R.id.myket_button);
        this.myketButton.setOnClickListener(this);

        // Any rating change resets the buttons and message through this listener, so a changed
        // score has to be submitted again.
        this.ratingBar.setOnRatingBarChangeListener(
                new RatingChangeListener(this)
        );

        return rootView;
    }
}
