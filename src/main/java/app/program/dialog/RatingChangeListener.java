/*
 * Returns the rating dialog to its submit-only state on every rating change. Submit shows, the
 * email, market and close buttons hide, and the message is cleared and hidden. The rating value
 * and where the change came from are ignored.
 */
package app.program.dialog;

import android.view.View;
import android.widget.RatingBar;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {


    public final RatingDialog dialog;

    public RatingChangeListener(RatingDialog dialog){
        this.dialog = dialog;
    }


    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        this.dialog.submitButton.setVisibility(View.VISIBLE);
        this.dialog.emailButton.setVisibility(View.GONE);
        this.dialog.closeButton.setVisibility(View.GONE);
        this.dialog.myketButton.setVisibility(View.GONE);
        this.dialog.messageView.setText("");
        this.dialog.messageView.setVisibility(View.GONE);

    }

}
