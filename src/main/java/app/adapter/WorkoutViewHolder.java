/*
 * Caches the four text views of one exercise row; WorkoutAdapter assigns them right after
 * construction, so they are null until then.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class WorkoutViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView detailView;
    public TextView infoView;
    public TextView noteView;

    public WorkoutViewHolder(View view) {
        super(view);
    }

}
