/*
 * Inflates a row of three star images and fills them by the position ExerciseMode.ordinal gives
 * for the mode: position 0 fills one star, 1 fills two, and 2 fills all three.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.vellazo.homeworkout2.R;
import app.util.ExerciseMode;

// Shows one to three filled stars depending on the mode
public final class RatingView extends LinearLayout {
    public RatingView(Context context, int mode) {
        super(context);
        // Inflating with this as root attaches the layout to this LinearLayout, so view is this
        // view itself and findViewById searches its children.
        View view = View.inflate(context, R.layout.rating_stars, this);
        ImageView star1 = (ImageView) view.findViewById(R.id.star1);
        ImageView star2 = (ImageView) view.findViewById(R.id.star2);
        ImageView star3 = (ImageView) view.findViewById(R.id.star3);
        // For example, position 1 fills star1 and star2 and leaves star3 empty; any position
        // outside 0 to 2 returns early and leaves the stars as the layout defines them.
        int index = ExerciseMode.ordinal(mode);
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    return;
                }
                star1.setImageResource(R.drawable.star_filled);
                star2.setImageResource(R.drawable.star_filled);
                star3.setImageResource(R.drawable.star_filled);
            } else {
                star1.setImageResource(R.drawable.star_filled);
                star2.setImageResource(R.drawable.star_filled);
                star3.setImageResource(R.drawable.star_empty);
            }
        } else {
            star1.setImageResource(R.drawable.star_filled);
            star2.setImageResource(R.drawable.star_empty);
            star3.setImageResource(R.drawable.star_empty);
        }
    }
}
