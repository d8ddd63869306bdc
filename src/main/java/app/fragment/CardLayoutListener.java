/*
 * Sizes one of two promo cards on a HomeFragment once its first layout pass has measured it. The
 * card keeps its measured width, gets width / 1.23 as its height and a 12dp top margin. The width
 * is also written to the owner's cardPadding, so the two instances overwrite one shared field.
 */
package app.fragment;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class CardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final HomeFragment owner;
    public final int kind; // 0 = ABS app, 1 = Kickboxing app

    public CardLayoutListener(HomeFragment owner, int kind)
    {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout()
    {
        // Any kind other than 0 takes the kickboxing branch.
        if (kind == 0)
        {
            HomeFragment f = owner;
            // Removed before setLayoutParams, which requests another layout; left registered, the
            // listener would run again on every later pass. Example: width 615 px gives height 500
            // px, and at densityDpi 480 the margin is 480 / 160 * 12 = 36 px.
            f.absAppCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            f.cardPadding = f.absAppCard.getWidth();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                f.cardPadding,
                (int)((double)f.cardPadding / 1.23));

            int dp = (int) (f.activity.getResources().getDisplayMetrics().densityDpi / 160f * 12f);
            params.setMargins(0, dp, 0, 0);

            f.absAppCard.setLayoutParams(params);
        }
        else
        {
            HomeFragment f = owner;
            f.kickboxingAppCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            f.cardPadding = f.kickboxingAppCard.getWidth();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                f.cardPadding,
                (int)((double)f.cardPadding / 1.23));

            int dp = (int) (f.activity.getResources().getDisplayMetrics().densityDpi / 160f * 12f);
            params.setMargins(0, dp, 0, 0);

            f.kickboxingAppCard.setLayoutParams(params);
        }
    }
}
