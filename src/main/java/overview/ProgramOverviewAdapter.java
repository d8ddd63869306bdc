/*
 * Binds the ExerciseItem rows of one program day to the item_program_overview layout and forwards
 * every tap to the single itemClickListener, telling the targets apart by index. context, items
 * and itemClickListener are public fields that must be set before the adapter binds, and every
 * element of items must be an ExerciseItem.
 */
package overview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.ItemLongClickListener;
import app.adapter.ProgramItemClickListener;
import app.adapter.ProgramViewHolder;
import app.callbacks.RecyclerViewUtils;
import app.dispatch.TaggedDelegate;
import app.model.ExerciseItem;
import ir.vellazo.homeworkout2.R;

/**
 * The exercises of one program day: image, title and value. A tap opens the exercise; on an
 * editable (user's) day the arrows move it up or down and the pencil edits it; a long press
 * edits it too.
 */
public final class ProgramOverviewAdapter extends RecyclerView.Adapter<ProgramViewHolder> {

    public Context context;
    public TaggedDelegate itemClickListener;
    public ArrayList items;
    /**
     * When false the three control icons are hidden, though their listeners are still attached.
     */
    public boolean isFree;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewUtils.inflate(parent, R.layout.item_program_overview, parent, false);
        ProgramViewHolder holder = new ProgramViewHolder(view);
        holder.container = view.findViewById(R.id.container);
        holder.title = view.findViewById(R.id.title);
        holder.subtitle = view.findViewById(R.id.subtitle);
        holder.icon1 = view.findViewById(R.id.icon1);
        holder.icon2 = view.findViewById(R.id.icon2);
        holder.icon3 = view.findViewById(R.id.icon3);
        holder.icon4 = view.findViewById(R.id.icon4);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        ExerciseItem item = (ExerciseItem) items.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.time);
        // The image name loses its last extension and gains an i_ prefix: squat.png becomes
        // i_squat, and a.b.png becomes i_a.b.
        String image = item.imageName == null ? null
                : "i_" + (item.imageName.contains(".") ? item.imageName.substring(0, item.imageName.lastIndexOf('.')) : item.imageName);
        // A null name, or a name with no matching drawable, gives resource 0, which clears the
        // icon.
        holder.icon1.setImageResource(image == null ? 0
                : context.getResources().getIdentifier(image, "drawable", context.getPackageName()));
        // Scale -1 flips the image horizontally for mirrored exercises; 1 resets it, since holders
        // are reused.
        holder.icon1.setScaleX(item.mirror ? -1F : 1F);
        int controls = isFree ? View.VISIBLE : View.GONE;
        holder.icon2.setVisibility(controls);
        holder.icon3.setVisibility(controls);
        holder.icon4.setVisibility(controls);
        // Listeners are made anew on every bind so they carry the current holder; indices 0 to 2
        // mark the icons and 3 the row, while the long press uses index 0 of the long-click
        // listener.
        holder.icon2.setOnClickListener(new ProgramItemClickListener(holder, itemClickListener, 0));
        holder.icon3.setOnClickListener(new ProgramItemClickListener(holder, itemClickListener, 1));
        holder.icon4.setOnClickListener(new ProgramItemClickListener(holder, itemClickListener, 2));
        holder.container.setOnClickListener(new ProgramItemClickListener(holder, itemClickListener, 3));
        holder.container.setOnLongClickListener(new ItemLongClickListener(holder, itemClickListener, 0));
    }
}
