/*
 * Home screen with level cards, category texts, a products card and four cards that open other
 * apps' store pages, all routed through one onClick. onCreateView binds the views and click
 * listeners. onStart, which needs those views, registers layout listeners that size the cards. It
 * then hides the other-apps row when three or more of four packages are installed or when the user
 * has hidden it. navigator is cast to both MainHost and MainActivity, so the host activity must be
 * both.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.MainActivity;
import ir.vellazo.homeworkout2.activity.ProductsActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {
    public FragmentActivity activity;
    public MainHost navigator;
    public CardView beginnerCard;
    public CardView intermediateCard;
    public CardView advancedCard;
    public CardView productsCard;
    public CardView absAppCard;
    public CardView kickboxingAppCard;
    public CardView taekwondoAppCard;
    public CardView gymworkoutAppCard;
    public TextView beginnerText;
    public TextView intermediateText;
    public TextView advancedText;
    public TextView programsText;
    public ImageView hideButton;
    public LinearLayout otherAppsLayout;
    /**
     * Written by CardLayoutListener with the measured width of the abs or kickboxing card;
     * whichever runs last leaves its value.
     */
    public int cardPadding;
    /**
     * Arms the two-tap hide of the other-apps row; it lives on the fragment instance, so a new
     * instance needs two taps again.
     */
    public boolean hideHintShown = false;

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false. Uses
     * activity, so it is valid only after onStart has assigned it.
     */
    public boolean isPackageInstalled(String str) {
        try {
            this.activity.getPackageManager().getPackageInfo(str, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override // androidx.fragment.app.r_2
    public final void onStart() {
        // i counts the taekwondo package separately and is zeroed below when that package is
        // missing.
        int i = 1;
        // lifecycle super-call flag
        super.onStart();
        this.activity = getActivity();
        this.navigator = (MainHost) this.activity;

        // 18dp in pixels, since densityDpi / 160 is pixels per dp: at densityDpi 320 this is 2 *
        // 18 = 36 px. Shared by the six LayoutWidthListener instances, each given its own card
        // index from 0 to 5.
        int CardView10Dp = (int) (this.activity.getResources().getDisplayMetrics().densityDpi / 160.0F * 18.0F);
        this.beginnerCard.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, CardView10Dp, 0));
        this.intermediateCard.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, CardView10Dp, 1));
        this.advancedCard.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, CardView10Dp, 2));
        this.productsCard.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, CardView10Dp, 3));
        // The abs and kickboxing cards get CardLayoutListener instead, which derives their height
        // from their width.
        this.absAppCard.getViewTreeObserver().addOnGlobalLayoutListener(new CardLayoutListener(this,0));
        this.kickboxingAppCard.getViewTreeObserver().addOnGlobalLayoutListener(new CardLayoutListener(this,1));
        this.taekwondoAppCard.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, CardView10Dp, 4));
        this.gymworkoutAppCard.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, CardView10Dp, 5));
        int installedCount = isPackageInstalled("ir.vellazo.kickboxing") ? 1 : 0;
        if (isPackageInstalled("ir.vellazo.abs"))
            installedCount++;
        if (isPackageInstalled("ir.vellazo.gymworkout"))
            installedCount++;
        if (!isPackageInstalled("ir.vellazo.taekwondo"))
            i = 0;
        // Example: kickboxing, abs and taekwondo installed with gymworkout missing gives
        // installedCount 2 plus i 1, and the sum 3 hides the row. The row therefore shows only
        // while at least two of the four are absent. Separately, a stored can_show_otr_apps of
        // false also hides it; that preference defaults to true.
        if (i + installedCount >= 3)
            this.otherAppsLayout.setVisibility(View.GONE);
        // The row also stays hidden after the user hid it (MainActivity re-enables it 8 visits later).
        if (!this.activity.getSharedPreferences("hw2_sh", Context.MODE_PRIVATE).getBoolean("can_show_otr_apps", true))
            this.otherAppsLayout.setVisibility(View.GONE);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Compares the clicked id with each bound view in turn; the first match wins, and an id
        // matching none does nothing. The codes 11, 12, 21, 2, 4, 3 and 5 go unchanged to
        // MainActivity.openProgramList.
        int id = view.getId();
        MainHost mainNavigator = this.navigator;
        if (id == this.beginnerCard.getId())
            ((MainActivity) mainNavigator).openProgramList(11);
        else if (id == this.intermediateCard.getId())
            ((MainActivity) mainNavigator).openProgramList(12);
        else if (id == this.advancedCard.getId())
            ((MainActivity) mainNavigator).openProgramList(21);
        else if (id == this.beginnerText.getId())
            ((MainActivity) mainNavigator).openProgramList(2);
        else if (id == this.intermediateText.getId())
            ((MainActivity) mainNavigator).openProgramList(4);
        else if (id == this.advancedText.getId())
            ((MainActivity) mainNavigator).openProgramList(3);
        else if (id == this.programsText.getId())
            ((MainActivity) mainNavigator).openProgramList(5);
        else if (id == this.productsCard.getId())
        {
            // Users with any purchase get ProgramListFragment swapped into the activity's
            // container, committed without addToBackStack. Others are sent to ProductsActivity
            // with two extras carrying the message it shows.
            if (App.hasAnyPro) {
                MainActivity mainActivity = (MainActivity) this.navigator;
                ProgramListFragment programListFragment = new ProgramListFragment();
                FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(mainActivity.fragmentContainer.getId(), programListFragment);
                transaction.commit();
            } else {
                Intent intent = new Intent(this.activity, ProductsActivity.class);
                intent.putExtra("snackbar_message", "برای استفاده از این بخش، ابتدا یکی از برنامه\u200cهای تمرینی اپلیکیشن را خریداری نمایید");
                intent.putExtra("txt_explain", "برای استفاده از این بخش، ابتدا یکی از برنامه\u200cهای تمرینی اپلیکیشن را خریداری نمایید.");
                startActivity(intent);
            }

        } else if (id == this.kickboxingAppCard.getId()) {
            // Each app card opens its store page with an ACTION_VIEW intent; startActivity throws
            // ActivityNotFoundException if nothing handles the URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://myket.ir/app/ir.vellazo.kickboxing")));
        } else if (id == this.gymworkoutAppCard.getId()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://myket.ir/app/ir.vellazo.gymworkout")));
        } else if (id == this.absAppCard.getId()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://myket.ir/app/ir.vellazo.abs")));
        } else if (id == this.taekwondoAppCard.getId()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://myket.ir/app/ir.vellazo.taekwondo")));
        } else if (id == this.hideButton.getId()) {
            // The first tap only shows a hint toast and arms hideHintShown. The second stores
            // can_show_otr_apps as false, records App.appVisitCount under app_visit_hide_otr_apps,
            // and hides the row at once; apply writes the preferences asynchronously.
            if (!this.hideHintShown) {
                Toast.makeText(this.activity, "برای پنهان کردن این قسمت، دوباره کلیک کنید.", Toast.LENGTH_SHORT).show();
                this.hideHintShown = true;
            } else {
                SharedPreferences.Editor edit = this.activity.getSharedPreferences("hw2_sh", Context.MODE_PRIVATE).edit();
                edit.putBoolean("can_show_otr_apps",false);
                edit.putInt("app_visit_hide_otr_apps",App.appVisitCount);
                edit.apply();
                this.otherAppsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override // androidx.fragment.app.r_2
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_home2, viewGroup, false);

        View initCategoryBranchPopup = inflate.findViewById(R.id.CardCategoryBeginnerLevel);
        this.beginnerCard = (CardView) initCategoryBranchPopup;
        View categoryBranchView = inflate.findViewById(R.id.CardCategoryIntermediateLevel);
        this.intermediateCard = (CardView) categoryBranchView;
        View firstExerciseTypeView = inflate.findViewById(R.id.CardCategoryAdvancedLevel);
        this.advancedCard = (CardView) firstExerciseTypeView;
        View programsCardView = inflate.findViewById(R.id.TextCategoryBeginnerLevel);
        this.beginnerText = (TextView) programsCardView;
        View beginnerLevelView = inflate.findViewById(R.id.TextCategoryIntermediateLevel);
        this.intermediateText = (TextView) beginnerLevelView;
        View intermediateLevelView = inflate.findViewById(R.id.TextCategoryAdvancedLevel);
        this.advancedText = (TextView) intermediateLevelView;
        View advancedLevelView = inflate.findViewById(R.id.TextCategoryAllExercises);
        this.programsText = (TextView) advancedLevelView;
        View menuInBottomBarView = inflate.findViewById(R.id.CardCategoryProductsMarket);
        this.productsCard = (CardView) menuInBottomBarView;
        View TextCategoryProductsMarket = inflate.findViewById(R.id.CardCategoryMarketAbs);
        this.absAppCard = (CardView) TextCategoryProductsMarket;
        View CardCategoryMarketAbs = inflate.findViewById(R.id.CardCategoryMarketKickboxing);
        this.kickboxingAppCard = (CardView) CardCategoryMarketAbs;
        View CardCategoryMarketKickboxing = inflate.findViewById(R.id.CardCategoryMarketTaekwondo);
        this.taekwondoAppCard = (CardView) CardCategoryMarketKickboxing;
        View CardCategoryMarketTaekwondo = inflate.findViewById(R.id.CardCategoryMarketGymWorkout);
        this.gymworkoutAppCard = (CardView) CardCategoryMarketTaekwondo;
        // The other-apps row that onStart and the hide button set to GONE.
        View LayoutBottomParent = inflate.findViewById(R.id.LayoutBottomParent);

        this.otherAppsLayout = (LinearLayout) LayoutBottomParent;
        View hbBackView = inflate.findViewById(R.id.hbBack);

        this.hideButton = (ImageView) hbBackView;
        // Every clickable view shares this fragment's onClick, which tells them apart by id and
        // relies on activity and navigator assigned in onStart.
        this.hideButton.setOnClickListener(this);
        this.beginnerCard.setOnClickListener(this);
        this.intermediateCard.setOnClickListener(this);
        this.advancedCard.setOnClickListener(this);
        this.beginnerText.setOnClickListener(this);
        this.intermediateText.setOnClickListener(this);
        this.advancedText.setOnClickListener(this);
        this.programsText.setOnClickListener(this);
        this.productsCard.setOnClickListener(this);
        this.absAppCard.setOnClickListener(this);
        this.kickboxingAppCard.setOnClickListener(this);
        this.gymworkoutAppCard.setOnClickListener(this);
        this.taekwondoAppCard.setOnClickListener(this);
        return inflate;
    }
}
