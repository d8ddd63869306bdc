/*
 * One RecyclerView adapter serves five lists, chosen by the mode passed at construction: 0
 * supplement titles, 1 option checkboxes, 2 program days, 3 programs, and otherwise program
 * entries. In modes 2 to 4 each item carries its own type field, which getItemViewType returns so
 * onCreateViewHolder can pick the holder for a type 1 content row or a type 2 row.
 * onBindViewHolder casts the shared items list and callback object to the types its mode expects.
 * The click listeners it attaches carry the holder itself, so the position is read when clicked.
 */
package app.adapter;

import app.program.dialog.OptionClickCallback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.R;

import java.util.ArrayList;

import app.listener.DayClickListener;
import app.listener.ClickHandler;
import app.listener.FragmentClickListener;
import app.callbacks.RecyclerViewUtils;
import app.dispatch.TaggedDelegate;
import ui.click.MultiClickListener;
import app.model.OptionItem;
import app.model.ProgramDayItem;
import app.model.ProgramEntry;
import app.model.ProgramItem;
import app.model.SupplementItem;

public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed list kind that every override switches on; items and callback must hold the types that
     * mode's branch casts to, or binding throws ClassCastException.
     */
    public final int mode;
    /**
     * The constructor stores the caller's list itself, not a copy, so the owner's changes show up
     * after it notifies the adapter.
     */
    public ArrayList items;
    /**
     * Cast per mode to FragmentClickListener, OptionClickCallback, DayClickListener, or
     * TaggedDelegate for modes 3 and above.
     */
    public Object callback;

    /**
     * Leaves items and callback null; both must be assigned before the adapter is attached, since
     * getItemCount reads items without a null check.
     */
    public ItemAdapter(int i) {
        this.mode = i;
    }

    @Override
    public final int getItemCount() {
        // Every mode counts the same list, so the count is always the size of items.
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Only modes 2, 3 and 4 have several row kinds, and there the item's own type field
        // decides; a ProgramItem with type 2, for example, returns 2 and gets an
        // AddProgramViewHolder. Modes 0 and 1 fall to the single default type.
        switch (this.mode) {
            case 2:
                return ((ProgramDayItem) this.items.get(i)).type;
            case 3:
                return ((ProgramItem) this.items.get(i)).type;
            case 4:
                return ((ProgramEntry) this.items.get(i)).type;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.mode) {
            case 0:
                SupplementItem item = (SupplementItem) this.items.get(i);
                // A null entry returns without binding, leaving a recycled holder showing whatever
                // it last displayed.
                if (item != null) {
                    TextHolder textHolder = (TextHolder) viewHolder;
                    textHolder.title.setText(item.title);
                    // The listener keeps the holder rather than a position so it resolves the
                    // position at click time; the last argument is the code passed through to
                    // MultiClickListener.
                    textHolder.itemView.setOnClickListener(new MultiClickListener(textHolder, (FragmentClickListener) this.callback, 4));
                    return;
                }
                return;
            case 1:
                OptionItem optionItem = (OptionItem) this.items.get(i);
                if (optionItem != null) {
                    CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) viewHolder;
                    AppCompatCheckBox appCompatCheckBox = checkBoxViewHolder.checkBox;
                    appCompatCheckBox.setText(optionItem.label);
                    // The checked state is set from the model on every bind, overwriting whatever
                    // a recycled checkbox last showed.
                    appCompatCheckBox.setChecked(optionItem.selected);
                    checkBoxViewHolder.itemView.setOnClickListener(new MultiClickListener(checkBoxViewHolder, (OptionClickCallback) this.callback, 5));
                    return;
                }
                return;
            case 2:
                ProgramDayItem dayItem = (ProgramDayItem) this.items.get(i);
                if (dayItem != null) {
                    DayClickListener dayClickListener = (DayClickListener) this.callback;
                    int dayType = dayItem.type;
                    // Type 1 rows are bound as status rows below, type 2 rows only get a click
                    // handler, and any other type is left unbound.
                    if (dayType != 1) {
                        if (dayType == 2) {
                            ((PlaceholderViewHolder) viewHolder).itemView.setOnClickListener(new ClickHandler(4, dayClickListener));
                            return;
                        }
                        return;
                    }
                    StatusViewHolder statusViewHolder = (StatusViewHolder) viewHolder;
                    statusViewHolder.title.setText(dayItem.title);
                    int progress = dayItem.progress;
                    ImageView imageView = statusViewHolder.image;
                    boolean locked = dayItem.disabled;
                    // The image is INVISIBLE (4, still taking its space) until progress reaches
                    // 100 on an unlocked day. For example, progress 100 and unlocked shows the
                    // first image, progress 40 and disabled shows the second, and progress 40 and
                    // unlocked shows none.
                    if (progress < 100 || locked) {
                        imageView.setVisibility(4);
                    } else {
                        imageView.setVisibility(0);
                        imageView.setImageResource(2131231296);
                    }
                    // Runs after the progress check, so a disabled day replaces the image even
                    // when progress is 100.
                    if (locked) {
                        imageView.setImageResource(2131231334);
                        imageView.setVisibility(0);
                    }
                    statusViewHolder.itemView.setOnClickListener(new MultiClickListener(statusViewHolder, dayClickListener, 10));
                    return;
                }
                return;
            case 3:
                ProgramItem programItem = (ProgramItem) this.items.get(i);
                if (programItem != null) {
                    TaggedDelegate taggedDelegate = (TaggedDelegate) this.callback;
                    int programType = programItem.type;
                    // Type 1 rows get title, subtitle, click and long-press; type 2 rows only get
                    // a click handler; any other type is left unbound.
                    if (programType != 1) {
                        if (programType == 2) {
                            ((AddProgramViewHolder) viewHolder).itemView.setOnClickListener(new ClickHandler(viewHolder, taggedDelegate, 5));
                            return;
                        }
                        return;
                    }
                    TitleSubtitleViewHolder titleSubtitleViewHolder = (TitleSubtitleViewHolder) viewHolder;
                    titleSubtitleViewHolder.title.setText(programItem.title);
                    String subtitle = programItem.subTitle;
                    TextView subtitleView = titleSubtitleViewHolder.subtitle;
                    // A null subtitle sets GONE (8, taking no space); any non-null one, even
                    // empty, is shown. Visibility is set both ways because recycled holders keep
                    // their last state.
                    if (subtitle != null) {
                        subtitleView.setVisibility(0);
                        subtitleView.setText(subtitle);
                    } else {
                        subtitleView.setVisibility(8);
                    }
                    MultiClickListener multiClickListener = new MultiClickListener(titleSubtitleViewHolder, taggedDelegate, 14);
                    View view = titleSubtitleViewHolder.itemView;
                    view.setOnClickListener(multiClickListener);
                    // A long press goes to ItemLongClickListener mode 6, which reaches its default
                    // branch and opens the edit dialog for this program.
                    view.setOnLongClickListener(new ItemLongClickListener(viewHolder, taggedDelegate, 6));
                    return;
                }
                return;
            default:
                ProgramEntry programEntry = (ProgramEntry) this.items.get(i);
                if (programEntry != null) {
                    TaggedDelegate entryDelegate = (TaggedDelegate) this.callback;
                    int entryType = programEntry.type;
                    if (entryType != 1) {
                        if (entryType == 2) {
                            ((AddEntryViewHolder) viewHolder).itemView.setOnClickListener(new ClickHandler(viewHolder, entryDelegate, 6));
                            return;
                        }
                        return;
                    }
                    EntryViewHolder entryViewHolder = (EntryViewHolder) viewHolder;
                    entryViewHolder.title.setText(programEntry.title);
                    String entrySubtitle = programEntry.subTitle;
                    TextView entrySubtitleView = entryViewHolder.subtitle;
                    // Same subtitle rule as mode 3; entry rows get a click listener but no
                    // long-press.
                    if (entrySubtitle != null) {
                        entrySubtitleView.setVisibility(0);
                        entrySubtitleView.setText(entrySubtitle);
                    } else {
                        entrySubtitleView.setVisibility(8);
                    }
                    entryViewHolder.itemView.setOnClickListener(new MultiClickListener(entryViewHolder, entryDelegate, 15));
                    return;
                }
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Modes 0 and 1 ignore the view type and always inflate one layout; the attach flag is
        // false because RecyclerView adds the view itself.
        switch (this.mode) {
            case 0:
                view = RecyclerViewUtils.inflate(viewGroup, 2131558524, viewGroup, false);
                TextHolder textHolder = new TextHolder(view);
                textHolder.title = (TextView) view.findViewById(R.id.title);
                return textHolder;
            case 1:
                view = RecyclerViewUtils.inflate(viewGroup, 2131558526, viewGroup, false);
                CheckBoxViewHolder checkBoxViewHolder = new CheckBoxViewHolder(view);
                checkBoxViewHolder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.cb);
                return checkBoxViewHolder;
            case 2:
                // Type 2 gets its own layout and PlaceholderViewHolder; type 1 and any other type
                // get the status layout, matching the cast in onBindViewHolder.
                if (i != 1) {
                    if (i == 2) {
                        view = RecyclerViewUtils.inflate(viewGroup, 2131558535, viewGroup, false);
                        return new PlaceholderViewHolder(view);
                    }
                    view = RecyclerViewUtils.inflate(viewGroup, 2131558534, viewGroup, false);
                    return new StatusViewHolder(view);
                }
                view = RecyclerViewUtils.inflate(viewGroup, 2131558534, viewGroup, false);
                return new StatusViewHolder(view);
            case 3:
                // Type 2 gets AddProgramViewHolder; every other type gets TitleSubtitleViewHolder.
                if (i != 1) {
                    if (i == 2) {
                        view = RecyclerViewUtils.inflate(viewGroup, 2131558538, viewGroup, false);
                        return new AddProgramViewHolder(view);
                    }
                    view = RecyclerViewUtils.inflate(viewGroup, 2131558539, viewGroup, false);
                    return new TitleSubtitleViewHolder(view);
                }
                view = RecyclerViewUtils.inflate(viewGroup, 2131558539, viewGroup, false);
                return new TitleSubtitleViewHolder(view);
            default:
                // Type 2 gets AddEntryViewHolder; every other type gets EntryViewHolder.
                if (i != 1) {
                    if (i == 2) {
                        view = RecyclerViewUtils.inflate(viewGroup, 2131558540, viewGroup, false);
                        return new AddEntryViewHolder(view);
                    }
                    view = RecyclerViewUtils.inflate(viewGroup, 2131558541, viewGroup, false);
                    return new EntryViewHolder(view);
                }
                view = RecyclerViewUtils.inflate(viewGroup, 2131558541, viewGroup, false);
                return new EntryViewHolder(view);
        }
    }

    /**
     * Main constructor; mode is fixed here for the adapter's whole life.
     */
    public ItemAdapter(ArrayList arrayList, Object obj, int i) {
        this.mode = i;
        this.items = arrayList;
        this.callback = obj;
    }
}
