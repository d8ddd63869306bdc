/*
 * Handles the back key for several list and detail fragments by steering their host activity
 * instead of leaving the screen. Each fragment attaches one instance to its focused root view,
 * passing a kind code that picks which fragment type the target is cast to and what the press
 * does. Every kind but 3 selects a bottom-navigation item. Kind 3 swaps the activity's fragment
 * container to a pending fragment and resets the action bar title. Only the key-down of back is
 * consumed; other events return false so normal handling continues.
 */
package app.fragment;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.ActionBar;
import ir.vellazo.homeworkout2.activity.MainActivity;

public final class BackKeyListener implements View.OnKeyListener {
   /**
    * Selects the branch in onKey. It must match the runtime type of target, since each branch
    * casts target and a mismatch throws ClassCastException.
    */
   public final int kind;
   public final Fragment target;

   public BackKeyListener(int kind, Fragment target) {
      this.kind = kind;
      this.target = target;
   }

   // Handles ACTION_DOWN (0) of KEYCODE_BACK (4)
   @Override
   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      switch (this.kind) {
         case 0: {
            ExerciseListFragment fragment = (ExerciseListFragment) this.target;
            boolean handled;
            // Returning true only on the down event lets the matching up event fall through with
            // false. Cases 0, 1 and 2 all select the same item id.
            if (event.getAction() == 0 && keyCode == 4) {
               ((MainActivity) fragment.host).bottomNavigation.setSelectedItemId(2131361894);
               handled = true;
            } else {
               handled = false;
            }
            return handled;
         }
         case 1: {
            FoodListFragment fragment = (FoodListFragment) this.target;
            boolean handled;
            if (event.getAction() == 0 && keyCode == 4) {
               ((MainActivity) fragment.host).bottomNavigation.setSelectedItemId(2131361894);
               handled = true;
            } else {
               handled = false;
            }
            return handled;
         }
         case 2: {
            ProgramListFragment fragment = (ProgramListFragment) this.target;
            boolean handled;
            if (event.getAction() == 0 && keyCode == 4) {
               ((MainActivity) fragment.host).bottomNavigation.setSelectedItemId(2131361894);
               handled = true;
            } else {
               handled = false;
            }
            return handled;
         }
         case 3: {
            ExerciseFragment fragment = (ExerciseFragment) this.target;
            boolean handled = false;
            if (event.getAction() == 0 && keyCode == 4) {
               // Here the activity comes from the fragment's navigator field, not host. The
               // transaction replaces whatever fills the container with whatever pendingCallback
               // holds at the moment of the press.
               MainActivity activity = (MainActivity) fragment.navigator;
               FragmentManager manager = activity.getSupportFragmentManager();
               FragmentTransaction transaction = manager.beginTransaction();
               transaction.replace(activity.fragmentContainer.getId(), activity.pendingCallback);
               transaction.commit();
               ActionBar titleBar = activity.actionBar;
               if (titleBar != null) {
                  titleBar.setTitle(activity.getString(2131951644));
               }

               handled = true;
            }

            return handled;
         }
         default: {
            // Also covers any kind other than 0 to 3, and selects a different item id from the
            // three list branches.
            MainTabFragment fragment = (MainTabFragment) this.target;
            boolean handled;
            if (event.getAction() == 0 && keyCode == 4) {
               ((MainActivity) fragment.host).bottomNavigation.setSelectedItemId(2131361890);
               handled = true;
            } else {
               handled = false;
            }
            return handled;
         }
      }
   }
}
