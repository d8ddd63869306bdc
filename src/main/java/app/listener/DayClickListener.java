/*
 * Each instance plays one role, fixed by tag, and only that role's members may be used. The
 * item-action methods cast owner to the built-in program activity, onBindFailed needs the listener
 * that only tag 13 sets, and the two lookups need maps that stay null until someone assigns them.
 */
package app.listener;

import android.content.Intent;

import java.util.Map;

import app.adapter.ItemActionListener;
import app.billing.BillingHelper;
import app.billing.SetupFinishedListener;
import app.billing.iab.PurchaseInfo;
import app.billing.iab.SkuDetails;
import app.model.ProgramItem;
import app.tasks.BillingResult;
import ir.vellazo.homeworkout2.activity.ExerciseActivity;
import ir.vellazo.homeworkout2.activity.ProgramDetails4WeekFromGwActivity;

/**
 * One object per role, chosen by tag: 4 carries a custom program's day list and its database
 * helper to the day rows, 5 takes the row actions of a built-in ("GW") program's day list, 13 is the
 * billing setup callback of a bind attempt and 14 the store inventory (prices and owned items).
 */
public final class DayClickListener implements ItemActionListener {

    public final int tag;
    public final Object owner;
    public final Object arg;

    public BillingHelper helper;
    public SetupFinishedListener listener;

    public Map<String, SkuDetails> skuDetails;
    public Map<String, PurchaseInfo> purchases;

    public DayClickListener(int tag, boolean unused) {
        // This form leaves owner and arg null, so it suits only roles that read neither.
        this(null, null, tag, unused);
    }

    public DayClickListener(Object owner, Object arg, int tag, boolean unused) {
        this.tag = tag;
        this.owner = owner;
        this.arg = arg;
        // Only tag 13 casts owner and arg into helper and listener; for every other tag both stay
        // null.
        if (tag == 13) {
            this.helper = (BillingHelper) owner;
            this.listener = (SetupFinishedListener) arg;
        }
    }

    /** The billing service could not be bound: setup ends with BILLING_UNAVAILABLE. */
    public void onBindFailed() {
        // Needs a tag 13 instance; on any other instance listener is null and this throws
        // NullPointerException.
        listener.onSetupFinished(new BillingResult("Billing service unavailable on device.", 3));
    }

    public SkuDetails getSkuDetails(String sku) {
        // Returns null when the sku is absent; the map must have been assigned first, or this
        // throws NullPointerException.
        return skuDetails.get(sku);
    }

    public PurchaseInfo getPurchase(String sku) {
        // Returns null when the sku has no entry; the purchases map must have been assigned first.
        return purchases.get(sku);
    }

    /** A row tap on the built-in program's day list opens the exercise. */
    @Override
    public void onItemMoveUp(int position) {
        ProgramDetails4WeekFromGwActivity activity = (ProgramDetails4WeekFromGwActivity) owner;
        // position must index the activity's exerciseItems, or get throws
        // IndexOutOfBoundsException.
        ProgramItem item = activity.exerciseItems.get(position);
        // Rows whose id is -1 or -12 open nothing; any other id opens ExerciseActivity.
        if (item.exerciseId != -1 && item.exerciseId != -12) {
            Intent intent = new Intent(activity, ExerciseActivity.class);
            intent.putExtra("exercise_id", item.exerciseId);
            intent.putExtra("is_from_gw", true);
            activity.startActivity(intent);
        }
    }

    /** Built-in programs cannot be edited. */
    @Override
    public void onItemRemove(int position) {
        ((ProgramDetails4WeekFromGwActivity) owner).showReadOnlyMessage();
    }

    @Override
    public void onItemEdit(int position) {
        ((ProgramDetails4WeekFromGwActivity) owner).showReadOnlyMessage();
    }

    @Override
    public void onItemMoveDown(int position) {
        ((ProgramDetails4WeekFromGwActivity) owner).showReadOnlyMessage();
    }

    /** The headers of this list show no start link. */
    @Override
    public void onItemSelected(int position) {
    }
}
