/*
 * Holds a detail row: name and details text, an icon, and an action strip with edit, delete and
 * move buttons. All of them are looked up once from the inflated view, so binding code never
 * repeats findViewById.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

public final class DetailViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView detailsText;
    public final ImageView icon;

    public final LinearLayout actionList;

    public final ImageView editButton;

    public final ImageView deleteButton;

    public final ImageView moveButton;

    public DetailViewHolder(View view) {
        super(view);
        // The casts assume the layout's views have these types; a mismatch throws
        // ClassCastException as soon as the holder is constructed.
        this.nameText = (TextView) view.findViewById(R.id.name);
        this.detailsText = (TextView) view.findViewById(R.id.details);
        this.icon = (ImageView) view.findViewById(R.id.imgIcon);
        this.actionList = (LinearLayout) view.findViewById(R.id.action_list);
        this.editButton = (ImageView) view.findViewById(R.id.editButton);
        this.deleteButton = (ImageView) view.findViewById(R.id.deleteButton);
        this.moveButton = (ImageView) view.findViewById(R.id.moveButton);
    }
}
