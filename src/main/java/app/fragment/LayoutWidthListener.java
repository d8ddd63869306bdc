/*
 * Sizes each card on the home screen from its real width once layout has measured it. A
 * HomeFragment registers one instance per card as a global layout listener, with kind choosing the
 * card and topMargin the space above it. On the first layout pass the listener unregisters itself,
 * reads the card's width into the fragment's shared cardPadding field, and replaces the card's
 * layout params with a height derived from a fixed width-to-height ratio. Since every card writes
 * cardPadding, it ends up holding the width of whichever card was sized last.
 */
package app.fragment;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final int kind;
   public final HomeFragment target;
   public final int topMargin;

   public LayoutWidthListener(HomeFragment target, int topMargin, int kind) {
      this.kind = kind;
      this.target = target;
      this.topMargin = topMargin;
   }

   // Sizes a card's height from its measured width, once
   @Override
   public final void onGlobalLayout() {
      switch (this.kind) {
         case 0: {
            HomeFragment fragment = this.target;
            // Removing itself first makes this run once; setting new layout params triggers
            // another layout pass, which would otherwise call this again.
            fragment.beginnerCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.cardPadding = fragment.beginnerCard.getWidth();
            // -1 is MATCH_PARENT for width. The height is width divided by 1.75 and truncated, so
            // a 700-pixel card gets 400 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int)((double)fragment.cardPadding / 1.75D));
            params.setMargins(0, this.topMargin, 0, 0);
            fragment.beginnerCard.setLayoutParams(params);
            break;
         }
         case 1: {
            HomeFragment fragment = this.target;
            fragment.intermediateCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.cardPadding = fragment.intermediateCard.getWidth();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int)((double)fragment.cardPadding / 1.75D));
            params.setMargins(0, this.topMargin, 0, 0);
            fragment.intermediateCard.setLayoutParams(params);
            break;
         }
         case 2: {
            HomeFragment fragment = this.target;
            fragment.advancedCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.cardPadding = fragment.advancedCard.getWidth();
            // A flatter ratio than the first two cards: 700 / 2.12 is about 330.19, truncated to
            // 330.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int)((double)fragment.cardPadding / 2.12D));
            params.setMargins(0, this.topMargin, 0, 0);
            fragment.advancedCard.setLayoutParams(params);
            break;
         }
         case 3: {
            HomeFragment fragment = this.target;
            fragment.productsCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.cardPadding = fragment.productsCard.getWidth();
            // 700 / 3.727 is about 187.8, giving a 187-pixel strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int)((double)fragment.cardPadding / 3.727D));
            params.setMargins(0, this.topMargin, 0, 0);
            fragment.productsCard.setLayoutParams(params);
            break;
         }
         case 4: {
            HomeFragment fragment = this.target;
            fragment.taekwondoAppCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.cardPadding = fragment.taekwondoAppCard.getWidth();
            int width = fragment.cardPadding;
            // Unlike kinds 0 to 3, the width is pinned to the measured value rather than
            // MATCH_PARENT; a 615-pixel width gives 615 / 1.23 = 500.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int)((double)width / 1.23D));
            params.setMargins(0, this.topMargin, 0, 0);
            fragment.taekwondoAppCard.setLayoutParams(params);
            break;
         }
         default: {
            // Reached for kind 5 and any kind not listed above, sizing this card the same way as
            // kind 4.
            HomeFragment fragment = this.target;
            fragment.gymworkoutAppCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.cardPadding = fragment.gymworkoutAppCard.getWidth();
            int width = fragment.cardPadding;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int)((double)width / 1.23D));
            params.setMargins(0, this.topMargin, 0, 0);
            fragment.gymworkoutAppCard.setLayoutParams(params);
         }
      }
   }
}
