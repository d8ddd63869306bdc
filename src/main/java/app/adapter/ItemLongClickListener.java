/*
 * Handles long presses on rows of several lists, picking the action by the mode given at
 * construction. Modes 0, 1, 3, 4 and 5 ask the target to remove the row at the holder's current
 * position. Mode 2 opens food details from a FoodListActivity, and any other mode opens a program
 * edit dialog. Every branch returns true, which consumes the long press so no click fires after
 * it.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.activity.FoodListActivity;

import app.dispatch.TaggedDelegate;
import app.fragment.ProgramListFragment;
import app.program.dialog.FoodInfoDialog;
import app.program.dialog.ProgramEditDialog;
import app.model.FoodItem2;
import app.model.ProgramItem;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final RecyclerView.ViewHolder holder;
    public final Object target;

    public ItemLongClickListener(RecyclerView.ViewHolder viewHolder, Object obj, int i) {
        this.mode = i;
        this.holder = viewHolder;
        this.target = obj;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Object obj = this.target;
        RecyclerView.ViewHolder viewHolder = this.holder;
        // Modes 0, 1, 4 and 5 differ only in which holder type is cast; mode 3 calls an
        // ItemActionListener instead of a TaggedDelegate.
        switch (this.mode) {
            case 0:
                ((TaggedDelegate) obj).onItemRemove(((ProgramViewHolder) viewHolder).getBindingAdapterPosition());
                return true;
            case 1:
                ((TaggedDelegate) obj).onItemRemove(((TitleImageViewHolder) viewHolder).getBindingAdapterPosition());
                return true;
            case 2:
                int position = ((InfoViewHolder) viewHolder).getBindingAdapterPosition();
                TaggedDelegate foodDelegate = (TaggedDelegate) obj;
                FoodListActivity foodListActivity = (FoodListActivity) foodDelegate.target;
                // The adapter position doubles as an index into the activity's foods list. A food
                // whose id is -3 opens an external page through a VIEW intent instead of the
                // dialog.
                if (((FoodItem2) foodListActivity.foods.get(position)).id == -3) {
                    boolean storeFlag = App.marketFlag;
                    foodListActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://myket.ir/app/com.example.nutritionfacts")));
                } else {
                    int foodId = ((FoodItem2) foodListActivity.foods.get(position)).id;
                    // The id travels in the fragment's arguments bundle, which the framework keeps
                    // when the dialog is recreated.
                    Bundle bundle = new Bundle();
                    bundle.putInt("food_id", foodId);
                    FoodInfoDialog foodInfoDialog = new FoodInfoDialog();
                    foodInfoDialog.setArguments(bundle);
                    foodInfoDialog.show(foodListActivity.getSupportFragmentManager(), null);
                }
                return true;
            case 3:
                ((ItemActionListener) obj).onItemRemove(((DetailViewHolder) viewHolder).getBindingAdapterPosition());
                return true;
            case 4:
                ((TaggedDelegate) obj).onItemRemove(((FrameActionViewHolder) viewHolder).getBindingAdapterPosition());
                return true;
            case 5:
                ((TaggedDelegate) obj).onItemRemove(((TitleColorViewHolder) viewHolder).getBindingAdapterPosition());
                return true;
            default:
                int index = ((TitleSubtitleViewHolder) viewHolder).getBindingAdapterPosition();
                TaggedDelegate programDelegate = (TaggedDelegate) obj;
                ProgramListFragment programListFragment = (ProgramListFragment) programDelegate.target;
                ProgramItem programItem = (ProgramItem) programListFragment.programs.get(index);
                // The dialog is built from the program at this position. Targeting the fragment
                // with request code 7123 lets that fragment receive the dialog's result.
                ProgramEditDialog programEditDialog = ProgramEditDialog.newInstance(false, programItem.id, programItem.title, programItem.subTitle);
                programEditDialog.setTargetFragment(programListFragment, 7123);
                programEditDialog.show(programListFragment.activity.getSupportFragmentManager(), null);
                return true;
        }
    }
}
