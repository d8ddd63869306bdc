/*
 * Shows a list of Exercise objects as rows in a RecyclerView. onCreateViewHolder inflates the row
 * layout and looks up its four text views once, storing them on a WorkoutViewHolder.
 * onBindViewHolder then fills those views from the Exercise at each position. The items list must
 * be assigned before the adapter is attached, because getItemCount reads its size directly.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callbacks.RecyclerViewUtils;
import app.model.Exercise;
import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

public final class WorkoutAdapter extends RecyclerView.Adapter {

    public ArrayList items;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry is skipped, so a recycled row keeps whatever text it showed last.
        Exercise exercise = (Exercise) this.items.get(position);
        if (exercise != null) {
            // The cast holds because onCreateViewHolder only ever returns a WorkoutViewHolder.
            WorkoutViewHolder viewHolder = (WorkoutViewHolder) holder;
            viewHolder.nameView.setText(exercise.title);

            // Set up detail
            TextView textView = viewHolder.detailView;
            textView.setText(exercise.day);

            // Set up info
            TextView textView2 = viewHolder.infoView;
            // Joins date and time with a comma and space, e.g. date "Mon" and time "10:00" give
            // "Mon, 10:00".
            textView2.setText(exercise.date + ", " + exercise.time);

            // Note
            TextView textView3 = viewHolder.noteView;
            textView3.setText(exercise.duration);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = RecyclerViewUtils.inflate(parent, R.layout.item_exercise_chooser, parent, false);
        WorkoutViewHolder holder = new WorkoutViewHolder(itemView);
        // Views are found once per holder here, so binding never repeats findViewById.
        holder.nameView = (TextView) itemView.findViewById(R.id.title);
        holder.detailView = (TextView) itemView.findViewById(R.id.detail);
        holder.infoView = (TextView) itemView.findViewById(R.id.info);
        holder.noteView = (TextView) itemView.findViewById(R.id.notes);
        return holder;

    }
}
