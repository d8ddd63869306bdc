package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import h0.a0_2;

import ir.vellazo.homeworkout2.R;

/**
 * ItemAdapter mode 2 uses this for type 1 rows. Its layout must contain title and img or those
 * fields are null.
 */
public final class StatusViewHolder extends a0_2 {
    public final TextView title;
    public final ImageView image;

    public StatusViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
        this.image = (ImageView) view.findViewById(R.id.img);
    }
}
