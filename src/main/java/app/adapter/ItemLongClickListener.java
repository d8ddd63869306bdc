package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import h0.a0_2;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.activity.FoodListActivity;

import app.dispatch.TaggedDelegate;
import app.fragment.ProgramListFragment;
import app.program.dialog.FoodInfoDialog;
import app.program.dialog.ProgramEditDialog;
import model.FoodItem2;
import model.ProgramItem;

/**
 * mode picks both the holder class and the type target is cast to. Every branch returns true, so
 * the long click is always consumed.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final a0_2 holder;
    public final Object target;

    public ItemLongClickListener(a0_2 viewHolder, Object obj, int i) {
        this.mode = i;
        this.holder = viewHolder;
        this.target = obj;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Object obj = this.target;
        a0_2 viewHolder = this.holder;
        switch (this.mode) {
            case 0:
                ((TaggedDelegate) obj).onItemRemove(((ProgramViewHolder) viewHolder).b());
                return true;
            case 1:
                ((TaggedDelegate) obj).onItemRemove(((TitleImageViewHolder) viewHolder).b());
                return true;
            case 2:
                int position = ((InfoViewHolder) viewHolder).b();
                TaggedDelegate foodDelegate = (TaggedDelegate) obj;
                FoodListActivity foodListActivity = (FoodListActivity) foodDelegate.host;
                // An entry with id -3 opens an outside VIEW intent instead of the info dialog.
                // Every other id goes to FoodInfoDialog under the key food_id.
                if (((FoodItem2) foodListActivity.foods.get(position)).id == -3) {
                    boolean storeFlag = App.storeFlag;
                    foodListActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://myket.ir/app/com.example.nutritionfacts")));
                } else {
                    int foodId = ((FoodItem2) foodListActivity.foods.get(position)).id;
                    Bundle bundle = new Bundle();
                    bundle.putInt("food_id", foodId);
                    FoodInfoDialog foodInfoDialog = new FoodInfoDialog();
                    foodInfoDialog.P(bundle);
                    foodInfoDialog.U(foodListActivity.q());
                }
                return true;
            case 3:
                ((ItemActionListener) obj).onItemRemove(((DetailViewHolder) viewHolder).b());
                return true;
            case 4:
                ((TaggedDelegate) obj).onItemRemove(((SimpleViewHolder) viewHolder).b());
                return true;
            case 5:
                ((TaggedDelegate) obj).onItemRemove(((ActionViewHolder) viewHolder).b());
                return true;
            // ItemAdapter reaches this branch with 6. The index must be valid in
            // programListFragment.programs, which has to line up with the adapter's items.
            default:
                int index = ((TitleSubtitleViewHolder) viewHolder).b();
                TaggedDelegate programDelegate = (TaggedDelegate) obj;
                ProgramListFragment programListFragment = (ProgramListFragment) programDelegate.host;
                ProgramItem programItem = (ProgramItem) programListFragment.programs.get(index);
                ProgramEditDialog programEditDialog = ProgramEditDialog.newInstance(false, programItem.id, programItem.title, programItem.subtitle);
                programEditDialog.Q(7123, programListFragment);
                programEditDialog.U(programListFragment.activity.q());
                return true;
        }
    }
}
