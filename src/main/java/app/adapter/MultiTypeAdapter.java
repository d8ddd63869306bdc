/*
 * Drives one RecyclerView whose layouts and binding depend on a mode fixed at construction: mode 0
 * shows exercise categories, 1 foods, 2 exercises, 3 food entries, 4 menu entries, 5 program
 * detail rows, and 6 or any other value program frames. getItemViewType reads a per-item type
 * field in modes 2, 4, 5 and 6. onCreateViewHolder switches first on the mode and then on that row
 * type to inflate a layout and build the matching holder. onBindViewHolder casts the item and
 * holder the same way before filling views and attaching click listeners. The untyped items,
 * context and callback fields are cast per mode, so the objects passed in must match the mode or a
 * ClassCastException follows.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BaseActivity;
import app.callbacks.RecyclerViewUtils;
import app.dispatch.TaggedDelegate;
import androidx.fragment.app.FragmentActivity;
import app.ui.RatingView;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.FoodListActivity;
import ir.vellazo.homeworkout2.activity.MainActivity;
import app.listener.FragmentClickListener;
import ui.click.MultiClickListener;
import app.model.ExerciseCategory;
import app.model.ExerciseItem;
import app.model.FoodItem;
import app.model.FoodItem2;
import app.model.MenuItem2;
import app.model.ProgramItem;

import java.util.ArrayList;

public final class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Backing list with no element type. Its elements must be ExerciseCategory in mode 0, FoodItem
     * in 1, ExerciseItem in 2, FoodItem2 in 3, MenuItem2 in 4 and ProgramItem in 5 and every other
     * mode, because each bind branch casts to that class. Null elements are skipped in every mode
     * except 3.
     */
    public ArrayList items;
    /**
     * Adapter-wide mode. It is not the per-row view type RecyclerView passes to
     * onCreateViewHolder, whose parameter has the same name and shadows this field there.
     */
    public final int viewType;
    /**
     * Listener handed to the row listeners: FragmentClickListener in modes 0, 1 and 4,
     * TaggedDelegate in 2, 3 and modes above 5. In mode 5 it holds the BaseActivity instead (see
     * the three-argument constructor).
     */
    public Object callback;
    /**
     * Host activity used for resource lookups: FragmentActivity in modes 0 to 2, FoodListActivity
     * in 3, MainActivity in 4, BaseActivity above 5. In mode 5 it holds the ItemActionListener.
     */
    public Object context;

    /**
     * Leaves items, context and callback null. items must be assigned before RecyclerView asks for
     * the count, because getItemCount dereferences it in every mode.
     */
    public MultiTypeAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The caller picks the mode and must pair it with the list, activity and listener types listed
     * on the fields.
     */
    public MultiTypeAdapter(FragmentActivity context, ArrayList items, Object callback, int viewType) {
        this.viewType = viewType;
        this.context = context;
        this.callback = callback;
        this.items = items;
    }

    /**
     * Fixes the mode at 5 and stores the activity in callback and the listener in context, the
     * reverse of the general constructor. The mode 5 bind branch reads them in this swapped
     * arrangement, so the two places must change together.
     */
    public MultiTypeAdapter(BaseActivity context, ArrayList<ProgramItem> items, ItemActionListener callback) {
        this.viewType = 5;
        this.callback = context;
        this.context = callback;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The result feeds onCreateViewHolder's inner switch. Modes 2, 5 and 6 pass the item's own
        // type through. Modes 0, 1 and 3 fall to the default, which gives every row type 0. Modes
        // above 6 also take the default even though they bind ProgramItems.
        switch(this.viewType) {
            case 2:
                return ((ExerciseItem)this.items.get(position)).type;
            case 4:
                // Menu types other than 0 and 1 collapse to -1. onCreateViewHolder gives such rows
                // the normal menu layout, and onBindViewHolder leaves them unbound.
                switch(((MenuItem2)this.items.get(position)).type) {
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            case 5:
                return ((ProgramItem)this.items.get(position)).type;
            case 6:
                return ((ProgramItem)this.items.get(position)).type;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final int getItemCount() {
        // Every mode returns the list size, so the switch has no effect on the count; an empty
        // list shows no rows.
        switch(this.viewType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            case 4:
                return this.items.size();
            case 5:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The outer switch reads the mode field, and the inner checks read the viewType parameter,
        // which is the row type from getItemViewType. Modes 0, 1 and 3 have a single row type and
        // ignore it.
        switch(this.viewType) {
            case 0: {
                View ITEM_OVERVIEW_V2 = RecyclerViewUtils.inflate(parent, R.layout.item_overview_v2, parent, false);
                IconViewHolder iconViewHolder = new IconViewHolder(ITEM_OVERVIEW_V2);
                // Child views are looked up once here, so each later bind of a recycled holder
                // reuses them without another search.
                iconViewHolder.titleView = ITEM_OVERVIEW_V2.findViewById(R.id.item_overview_v2_title);
                iconViewHolder.iconView = ITEM_OVERVIEW_V2.findViewById(R.id.item_overview_v2_icon);
                return iconViewHolder;
            }
            case 1: {
                // Same layout as mode 0, wrapped in ImageTextHolder so the mode 1 bind fills its
                // icon and label fields.
                View ITEM_OVERVIEW_V3 = RecyclerViewUtils.inflate(parent, R.layout.item_overview_v2, parent, false);
                ImageTextHolder imageTextHolder = new ImageTextHolder(ITEM_OVERVIEW_V3);
                imageTextHolder.icon = ITEM_OVERVIEW_V3.findViewById(R.id.item_overview_v2_icon);
                imageTextHolder.label = ITEM_OVERVIEW_V3.findViewById(R.id.item_overview_v2_title);
                return imageTextHolder;
            }
            case 2: {
                RecyclerView.ViewHolder holder;
                // Row type 2 (level rows) gets the frame layout. Type 1 and every other type get
                // the exercise layout; type 0 rows are created this way but left unbound.
                if (viewType != 1) {
                    if (viewType != 2) {
                        View ITEM_TITLE_IMAGE = RecyclerViewUtils.inflate(parent, R.layout.item_exercise_v2, parent, false);
                        holder = new TitleImageViewHolder(ITEM_TITLE_IMAGE);
                    } else {
                        View ITEM_FRAME_FULL = RecyclerViewUtils.inflate(parent, R.layout.item_exercise_frame, parent, false);
                        FrameViewHolder h3 = new FrameViewHolder(ITEM_FRAME_FULL);
                        holder = h3;
                        h3.labelText = ITEM_FRAME_FULL.findViewById(R.id.item_overview_v2_title);
                        h3.frame = ITEM_FRAME_FULL.findViewById(R.id.item_frame_content);
                    }
                } else {
                    View ITEM_TITLE_IMAGE = RecyclerViewUtils.inflate(parent, R.layout.item_exercise_v2, parent, false);
                    TitleImageViewHolder h2 = new TitleImageViewHolder(ITEM_TITLE_IMAGE);
                    holder = h2;
                }
                return holder;
            }
            case 3: {
                View ITEM_REST_DAY = RecyclerViewUtils.inflate(parent, R.layout.item_food, parent, false);
                InfoViewHolder infoViewHolder = new InfoViewHolder(ITEM_REST_DAY);
                // The icon is found inside item_food by the overview layout's icon id, so that
                // layout must contain a view with this id.
                infoViewHolder.iconView = ITEM_REST_DAY.findViewById(R.id.item_overview_v2_icon);
                infoViewHolder.titleText = ITEM_REST_DAY.findViewById(R.id.item_food_title);
                infoViewHolder.subtitleText = ITEM_REST_DAY.findViewById(R.id.item_food_subtitle);
                return infoViewHolder;
            }
            case 4: {
                RecyclerView.ViewHolder holder;
                // Row type 1 gets the empty placeholder layout, while types 0 and -1 both get the
                // regular menu layout.
                if (viewType != 0) {
                    if (viewType != 1) {
                        View MENU_ITEM = RecyclerViewUtils.inflate(parent, R.layout.menu_item, parent, false);
                        ImageTitleViewHolder h3 = new ImageTitleViewHolder(MENU_ITEM);
                        holder = h3;
                    } else {
                        View MENU_ITEM_EMPTY = RecyclerViewUtils.inflate(parent, R.layout.menu_item_empty, parent, false);
                        EmptyViewHolder h2 = new EmptyViewHolder(MENU_ITEM_EMPTY);
                        holder = h2;
                    }
                } else {
                    View MENU_ITEM = RecyclerViewUtils.inflate(parent, R.layout.menu_item, parent, false);
                    ImageTitleViewHolder h = new ImageTitleViewHolder(MENU_ITEM);
                    holder = h;
                }
                return holder;
            }
            case 5: {
                RecyclerView.ViewHolder holder;
                // Row type 0 becomes a weekday header with a title and a subtitle. Every other
                // type, including 1, uses the detail layout and DetailViewHolder.
                if (viewType != 0) {
                    if (viewType != 1) {
                        View ITEM_DETAIL = RecyclerViewUtils.inflate(parent, R.layout.item_detail, parent, false);
                        DetailViewHolder h3 = new DetailViewHolder(ITEM_DETAIL);
                        holder = h3;
                    } else {
                        View ITEM_DETAIL2 = RecyclerViewUtils.inflate(parent, R.layout.item_detail, parent, false);
                        DetailViewHolder h2 = new DetailViewHolder(ITEM_DETAIL2);
                        holder = h2;
                    }
                } else {
                    View ITEM_WEEKDAY = RecyclerViewUtils.inflate(parent, R.layout.item_weekday, parent, false);
                    TextPairViewHolder textPairViewHolder = new TextPairViewHolder(ITEM_WEEKDAY);
                    holder = textPairViewHolder;
                    textPairViewHolder.titleText = ITEM_WEEKDAY.findViewById(R.id.weekday_title);
                    textPairViewHolder.subtitleText = ITEM_WEEKDAY.findViewById(R.id.weekday_subtitle);
                }
                return holder;
            }
            default: {
                RecyclerView.ViewHolder holder;
                // Modes 6 and above: row type 0 is a colored title frame, and types 1, 2 and any
                // others all use FrameActionViewHolder on item_frame.
                if (viewType != 0) {
                    if (viewType != 1) {
                        if (viewType != 2) {
                            View ITEM_FRAME = RecyclerViewUtils.inflate(parent, R.layout.item_frame, parent, false);
                            FrameActionViewHolder h3 = new FrameActionViewHolder(ITEM_FRAME);
                            holder = h3;
                        } else {
                            View ITEM_FRAME2 = RecyclerViewUtils.inflate(parent, R.layout.item_frame, parent, false);
                            FrameActionViewHolder h2 = new FrameActionViewHolder(ITEM_FRAME2);
                            holder = h2;
                        }
                    } else {
                        View ITEM_FRAME3 = RecyclerViewUtils.inflate(parent, R.layout.item_frame, parent, false);
                        FrameActionViewHolder h = new FrameActionViewHolder(ITEM_FRAME3);
                        holder = h;
                    }
                } else {
                    View FRAME_TITLE_COLOR = RecyclerViewUtils.inflate(parent, R.layout.frame_title_color, parent, false);
                    TitleColorViewHolder holder2 = new TitleColorViewHolder(FRAME_TITLE_COLOR);
                    holder = holder2;
                    holder2.titleText = FRAME_TITLE_COLOR.findViewById(R.id.frame_title_color_title);
                    holder2.subtitleText = FRAME_TITLE_COLOR.findViewById(R.id.frame_title_color_text);
                    TextView present = FRAME_TITLE_COLOR.findViewById(R.id.frame_title_color_extra);
                    holder2.colorView = FRAME_TITLE_COLOR.findViewById(R.id.frame_title_color_view);
                }
                return holder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        // Mirrors onCreateViewHolder: each mode casts the item and holder to the classes created
        // there, so a change in one method needs the same change in the other.
        switch(this.viewType) {
            case 0: {
                ExerciseCategory exercise = (ExerciseCategory)this.items.get(position);
                if (exercise != null) {
                    IconViewHolder holder = (IconViewHolder)holder2;
                    holder.titleView.setText(exercise.title);
                    // Drawable names come from file-like names cut at the last dot, so
                    // "push_up.png" becomes "push_up" and "a.b.png" becomes "a.b". The name is
                    // then resolved at runtime with getIdentifier in the app's package, which
                    // returns 0 when no drawable has that name.
                    String drawableName = exercise.iconName;
                    if (drawableName.contains(".")) {
                        drawableName = drawableName.substring(0, drawableName.lastIndexOf("."));
                    }

                    Context ctx = ((FragmentActivity)this.context);
                    int imageResId = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getApplicationContext().getPackageName());
                    holder.iconView.setImageResource(imageResId);
                    // Each row kind in this adapter passes a different integer code to its click
                    // listener: 2 here, 3 for foods, 6 and 7 for exercise rows, 8 for food
                    // entries, 9 for menu entries, and 11 and 13 for program rows.
                    holder.itemView.setOnClickListener(new MultiClickListener(holder, (FragmentClickListener) this.callback, 2));
                }
                return;
            }
            case 1: {
                FoodItem foodItem = (FoodItem)this.items.get(position);
                if (foodItem != null) {
                    ImageTextHolder holder = (ImageTextHolder)holder2;
                    holder.label.setText(foodItem.name);
                    // A null iconName leaves the icon as it is, while the label and listener are
                    // still set.
                    if (foodItem.iconName != null) {
                        String drawableName = foodItem.iconName;
                        if (drawableName.contains(".")) {
                            drawableName = drawableName.substring(0, drawableName.lastIndexOf("."));
                        }

                        Context ctx = ((FragmentActivity)this.context);
                        int imageResId = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getApplicationContext().getPackageName());
                        holder.icon.setImageResource(imageResId);
                    }

                    holder.itemView.setOnClickListener(new MultiClickListener(holder, (FragmentClickListener) this.callback, 3));
                }
                return;
            }
            case 2: {
                ExerciseItem exerciseItem = (ExerciseItem)this.items.get(position);
                if (exerciseItem != null) {
                    Context ctx = ((FragmentActivity)this.context);
                    TaggedDelegate callback = (TaggedDelegate)this.callback;
                    String t = exerciseItem.title;
                    // Type 0 and unknown types bind nothing, although their holder was created as
                    // a TitleImageViewHolder.
                    switch(exerciseItem.type) {
                        case 0:
                        default:
                            break;
                        case 1:
                            TitleImageViewHolder titleImageViewHolder = (TitleImageViewHolder)holder2;
                            titleImageViewHolder.title.setText(t);
                            // A locked item skips the name lookup and gets the lock icon. Only an
                            // unlocked item with an image name resolves its own drawable.
                            boolean locked = exerciseItem.locked;
                            if (exerciseItem.imageName != null && !locked) {
                                // Exercise images carry an "i_" prefix, so both "squat.png" and
                                // "squat" resolve to "i_squat".
                                String drawable = exerciseItem.imageName;
                                if (drawable.contains(".")) {
                                    drawable = "i_" + drawable.substring(0, drawable.lastIndexOf("."));
                                } else {
                                    drawable = "i_".concat(drawable);
                                }

                                int imageId = ctx.getResources().getIdentifier(drawable, "drawable", ctx.getApplicationContext().getPackageName());
                                titleImageViewHolder.image.setImageResource(imageId);
                            }

                            if (locked) {
                                titleImageViewHolder.image.setImageResource(R.drawable.ic_lock);
                            }

                            titleImageViewHolder.itemView.setOnClickListener(new MultiClickListener(titleImageViewHolder, callback, 6));
                            // Long presses use a separate listener class with its own codes: 1
                            // here, 2 for food entries, 3 for detail rows and 5 for colored
                            // frames.
                            titleImageViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(titleImageViewHolder, callback, 1));
                            break;
                        case 2:
                            FrameViewHolder frameViewHolder = (FrameViewHolder)holder2;
                            frameViewHolder.labelText.setText(t);
                            // Levels 1 to 3 replace the title set just above with a fixed level
                            // label and show a RatingView built with the level as its second
                            // argument. Any other level keeps the title and leaves the frame
                            // content untouched.
                            RatingView ratingView = null;
                            switch(exerciseItem.level) {
                                case 1:
                                    ratingView = new RatingView(ctx, 1);
                                    frameViewHolder.labelText.setText("مبتدی");
                                    break;
                                case 2:
                                    ratingView = new RatingView(ctx, 2);
                                    frameViewHolder.labelText.setText("متوسط");
                                    break;
                                case 3:
                                    ratingView = new RatingView(ctx, 3);
                                    frameViewHolder.labelText.setText("حرفه\u200cای");
                            }

                            if (ratingView != null) {
                                // The frame is emptied first, so it holds exactly one rating view
                                // even when the holder is rebound.
                                frameViewHolder.frame.removeAllViews();
                                frameViewHolder.frame.addView(ratingView);
                            }

                            frameViewHolder.itemView.setOnClickListener(new MultiClickListener(frameViewHolder, callback, 7));
                    }
                }
                return;
            }
            case 3: {
                FoodItem2 food = (FoodItem2)this.items.get(position);
                InfoViewHolder holder = (InfoViewHolder)holder2;
                holder.titleText.setText(food.title);
                // A null subtitle clears the text and uses GONE, so the title takes the space and
                // a rebound holder does not keep an old subtitle.
                if (food.subtitle != null) {
                    holder.subtitleText.setText(food.subtitle);
                    holder.subtitleText.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleText.setText("");
                    holder.subtitleText.setVisibility(View.GONE);
                }

                // In this mode the context must be a FoodListActivity, not just any
                // FragmentActivity.
                Context ctx = ((FoodListActivity)this.context);
                if (food.imageName != null) {
                    String drawableName = food.imageName;
                    if (drawableName.contains(".")) {
                        drawableName = drawableName.substring(0, drawableName.lastIndexOf("."));
                    }

                    int imageResId = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getApplicationContext().getPackageName());
                    holder.iconView.setImageResource(imageResId);
                } else {
                    int imageResId = ctx.getResources().getIdentifier("ic_help_outline_black_24dp", "drawable", ctx.getApplicationContext().getPackageName());
                    holder.iconView.setImageResource(imageResId);
                }

                TaggedDelegate callback = (TaggedDelegate)this.callback;
                holder.itemView.setOnClickListener(new MultiClickListener(holder, callback, 8));
                holder.itemView.setOnLongClickListener(new ItemLongClickListener(holder, callback, 2));
                return;
            }
            case 4: {
                MenuItem2 menuItem = (MenuItem2)this.items.get(position);
                if (menuItem != null) {
                    // Only type 0 is bound. Empty placeholders (type 1) and -1 rows keep their
                    // inflated look and get no listener.
                    switch(menuItem.type) {
                        case 0:
                            ImageTitleViewHolder imageTitleViewHolder = (ImageTitleViewHolder)holder2;
                            imageTitleViewHolder.title.setText(menuItem.title);
                            // The drawable lookup works as in mode 0, against MainActivity
                            // resources; a null icon keeps the layout's image.
                            if (menuItem.icon != null) {
                                String drawableName = menuItem.icon;
                                if (drawableName.contains(".")) {
                                    drawableName = drawableName.substring(0, drawableName.lastIndexOf("."));
                                }

                                Context ctx = ((MainActivity)this.context);
                                int imageResId = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getApplicationContext().getPackageName());
                                imageTitleViewHolder.image.setImageResource(imageResId);
                            }

                            imageTitleViewHolder.itemView.setOnClickListener(new MultiClickListener(imageTitleViewHolder, (FragmentClickListener) this.callback, 9));
                    }
                }
                return;
            }
            case 5: {
                ProgramItem detailItem = (ProgramItem)this.items.get(position);
                if (detailItem != null) {
                    ItemActionListener callback = (ItemActionListener)this.context;
                    switch(detailItem.type) {
                        case 0:
                            TextPairViewHolder textPairViewHolder = (TextPairViewHolder)holder2;
                            // Day indices 0 to 6 map to fixed weekday labels, and any other value
                            // sets no title text.
                            switch(detailItem.day) {
                                case 0:
                                    textPairViewHolder.titleText.setText("شنبه");
                                    break;
                                case 1:
                                    textPairViewHolder.titleText.setText("یک\u200cشنبه");
                                    break;
                                case 2:
                                    textPairViewHolder.titleText.setText("دوشنبه");
                                    break;
                                case 3:
                                    textPairViewHolder.titleText.setText("سه\u200cشنبه");
                                    break;
                                case 4:
                                    textPairViewHolder.titleText.setText("چهارشنبه");
                                    break;
                                case 5:
                                    textPairViewHolder.titleText.setText("پنج\u200cشنبه");
                                    break;
                                case 6:
                                    textPairViewHolder.titleText.setText("جمعه");
                            }

                            TextView textView = textPairViewHolder.subtitleText;
                            // exerciseId -2 shows the subtitle, and -12 hides it while keeping its
                            // space; -12 then falls through into the empty default. Any other id
                            // leaves the visibility as the holder had it.
                            switch(detailItem.exerciseId) {
                                case -12:
                                    textView.setVisibility(View.INVISIBLE);
                                default:
                                    break;
                                case -2:
                                    textView.setVisibility(View.VISIBLE);
                            }

                            // The listener goes on the subtitle view, not on the whole row.
                            textView.setOnClickListener(new MultiClickListener(textPairViewHolder, callback, 11));
                            break;
                        case 1:
                            DetailViewHolder detailViewHolder = (DetailViewHolder)holder2;
                            detailViewHolder.nameText.setText(detailItem.title);
                            TextView TextView = detailViewHolder.detailsText;
                            Object value = detailItem.value;
                            // A null or empty value hides the details line with GONE. Any other
                            // value is shown, formatted by its prefix and suffix.
                            if (value != null) {
                                if (((String)value).equals("")) {
                                    TextView.setVisibility(View.GONE);
                                } else {
                                    TextView.setVisibility(View.VISIBLE);
                                    String note;
                                    // "#<seconds>d" is shown as mm:ss, "#<count>c" as a repetition count
                                    if (((String)value).startsWith("#") && ((String)value).endsWith("d")) {
                                        try {
                                            // The digits between "#" and "d" count seconds:
                                            // "#125d" gives d = 125, then 125 / 60 = 2 and 125 %
                                            // 60 = 5, shown as "02:05".
                                            int d = Integer.parseInt(((String)value).substring(1, ((String)value).length() - 1));
                                            Object[] args = new Object[]{d / 60, d % 60 % 60};
                                            TextView.setText(String.format("%02d:%02d", args));
                                        } catch (NumberFormatException e) {
                                            // A bad number such as "#xd" falls back to the raw
                                            // string.
                                            TextView.setText((String)value);
                                            e.printStackTrace();
                                        }
                                    } else if (((String)value).startsWith("#") && ((String)value).endsWith("c")) {
                                        // "#5c" gives "x5". As in the "d" branch, a bad number
                                        // shows the raw value instead.
                                        try {
                                            note = "x" + Integer.parseInt(((String)value).substring(1, ((String)value).length() - 1));
                                            TextView.setText(note);
                                        } catch (NumberFormatException e) {
                                            TextView.setText((String)value);
                                            e.printStackTrace();
                                        }
                                    } else {
                                        TextView.setText((String)value);
                                    }

                                    // The note is appended after formatting unless it is null,
                                    // empty or the literal text "null". For example, "02:05" with
                                    // the note "slow" becomes "02:05 (slow)".
                                    note = detailItem.note;
                                    if (note != null && !note.equals("") && !note.equals("null")) {
                                        TextView.setText(TextView.getText() + " (" + note + ")");
                                    }
                                }
                            } else {
                                TextView.setVisibility(View.GONE);
                            }

                            // Detail images use the same "i_" prefix as exercise rows. In this
                            // mode the activity for resources comes from the callback field.
                            if (detailItem.imageName != null) {
                                String drawableName = detailItem.imageName;
                                if (drawableName.contains(".")) {
                                    drawableName = "i_" + drawableName.substring(0, drawableName.lastIndexOf("."));
                                } else {
                                    drawableName = "i_".concat(drawableName);
                                }

                                Context ctx = (BaseActivity)this.callback;
                                int imageResId = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getApplicationContext().getPackageName());
                                ImageView imageView = detailViewHolder.icon;
                                imageView.setImageResource(imageResId);
                                // mirrored flips the image horizontally with a scale of -1, and
                                // the other value, 1, resets a rebound holder.
                                imageView.setScaleX(detailItem.mirrored ? -1F : 1F);
                            }

                            View actionsContainer = detailViewHolder.actionList;
                            ImageView editButton = detailViewHolder.editButton;
                            ImageView deleteButton = detailViewHolder.deleteButton;
                            ImageView moveButton = detailViewHolder.moveButton;
                            // showControls false hides the whole button bar. Otherwise the move
                            // button is shown, and edit and delete turn INVISIBLE, keeping their
                            // space, when switched off.
                            if (!detailItem.showControls) {
                                actionsContainer.setVisibility(View.GONE);
                            } else {
                                actionsContainer.setVisibility(View.VISIBLE);
                                moveButton.setVisibility(View.VISIBLE);
                                if (!detailItem.showEdit) {
                                    editButton.setVisibility(View.INVISIBLE);
                                } else {
                                    editButton.setVisibility(View.VISIBLE);
                                }

                                if (!detailItem.showDelete) {
                                    deleteButton.setVisibility(View.INVISIBLE);
                                    // When both edit and delete are off, all three buttons are
                                    // GONE so the bar collapses. A recycled row shows the move
                                    // button again above.
                                    if (!detailItem.showEdit) {
                                        deleteButton.setVisibility(View.GONE);
                                        editButton.setVisibility(View.GONE);
                                        moveButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    deleteButton.setVisibility(View.VISIBLE);
                                }
                            }

                            // All four listeners share the holder and the ItemActionListener, and
                            // the codes 0 to 3 set the row, edit, delete and move listeners apart.
                            detailViewHolder.itemView.setOnClickListener(new ActionClickListener(detailViewHolder, callback, 0));
                            detailViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(detailViewHolder, callback, 3));
                            editButton.setOnClickListener(new ActionClickListener(detailViewHolder, callback, 1));
                            deleteButton.setOnClickListener(new ActionClickListener(detailViewHolder, callback, 2));
                            moveButton.setOnClickListener(new ActionClickListener(detailViewHolder, callback, 3));
                    }
                }
                return;
            }
            default: {
                // Modes 6 and above need ProgramItem elements and a BaseActivity context.
                ProgramItem frameItem = (ProgramItem)this.items.get(position);
                if (frameItem != null) {
                    TaggedDelegate callback = (TaggedDelegate)this.callback;
                    FragmentActivity context1 = (BaseActivity)this.context;
                    switch(frameItem.type) {
                        case 0:
                            TitleColorViewHolder titleColorViewHolder = (TitleColorViewHolder)holder2;
                            TextView titleText = titleColorViewHolder.titleText;
                            String label = frameItem.title;
                            titleText.setText(label);
                            // Substrings are checked in order and the first match picks the color,
                            // so a label holding two keys gets the earlier one. Two keys share
                            // rate_4, and a label with no match gets rate_6.
                            if (label.contains("دو ماه اول")) {
                                titleColorViewHolder.colorView.setBackgroundColor(ResourcesCompat.getColor(context1.getResources(), R.color.rate_1, null));
                            } else if (label.contains("مبتدی")) {
                                titleColorViewHolder.colorView.setBackgroundColor(ResourcesCompat.getColor(context1.getResources(), R.color.rate_2, null));
                            } else if (label.contains("متوسط")) {
                                titleColorViewHolder.colorView.setBackgroundColor(ResourcesCompat.getColor(context1.getResources(), R.color.rate_3, null));
                            } else if (label.contains("حرفه")) {
                                titleColorViewHolder.colorView.setBackgroundColor(ResourcesCompat.getColor(context1.getResources(), R.color.rate_4, null));
                            } else if (label.contains("سبک")) {
                                titleColorViewHolder.colorView.setBackgroundColor(ResourcesCompat.getColor(context1.getResources(), R.color.rate_5, null));
                            } else if (label.contains("سنگین")) {
                                titleColorViewHolder.colorView.setBackgroundColor(ResourcesCompat.getColor(context1.getResources(), R.color.rate_4, null));
                            } else {
                                titleColorViewHolder.colorView.setBackgroundColor(ResourcesCompat.getColor(context1.getResources(), R.color.rate_6, null));
                            }

                            titleColorViewHolder.subtitleText.setText(frameItem.subTitle);
                            titleColorViewHolder.itemView.setOnClickListener(new MultiClickListener(titleColorViewHolder, callback, 13));
                            titleColorViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(titleColorViewHolder, callback, 5));
                            break;
                        case 1:
                            FrameActionViewHolder frameActionViewHolder1 = (FrameActionViewHolder)holder2;
                            // Types 1 and 2 bind the same way, through the holder's bind method
                            // with the activity, the item and the delegate.
                            frameActionViewHolder1.bind(context1, frameItem, callback);
                            break;
                        case 2:
                            FrameActionViewHolder frameActionViewHolder = (FrameActionViewHolder)holder2;
                            frameActionViewHolder.bind(context1, frameItem, callback);
                    }
                }
                return;
            }
        }
    }
}
