/*
 * Shows one exercise, chosen by the "exercise_id" argument, and lets the user favorite it or add
 * it to a program. onCreateView only binds views; onStart reads the ExerciseTBenc row, decodes its
 * a2 to a4 columns through TaggedDelegate, and fills title, description, level, target muscles and
 * an optional nutrition card. It then sets up a TextureView whose surface callback plays a looping
 * asset video. exerciseId and exerciseCode, set in onStart, are read later by the options menu and
 * the surface callback. Speech is created on demand and torn down in onPause, and the player is
 * released in onDestroyView.
 */
package app.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import app.callbacks.PlaybackStartListener;
import app.callbacks.RecyclerViewUtils;
import app.callbacks.SpeechInitListener;
import app.ui.UiRunnable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import app.database.DatabaseHelper;
import app.dispatch.TaggedDelegate;
import app.nutrition.NutritionTips;
import app.program.dialog.ProgramPickerDialog;
import app.ui.RatingView;
import com.google.android.material.snackbar.Snackbar;
import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.MainActivity;

public class ExerciseFragment extends Fragment implements View.OnClickListener, TextureView.SurfaceTextureListener {
    /**
     * Assigned in onStart from getActivity() and null before then; every database helper and
     * resource lookup here goes through it.
     */
    public FragmentActivity activity;
    /**
     * Same object as activity, cast to MainHost and later to MainActivity to reach its action bar.
     */
    public MainHost navigator;
    /**
     * Built on the first title tap, then shut down and nulled in onPause.
     */
    public TextToSpeech textToSpeech;
    /**
     * Decodes the a2, a3 and a4 columns of ExerciseTBenc; rebuilt on each onStart.
     */
    public TaggedDelegate textDecoder;
    /**
     * Mirrors whether FavoritesTB holds a row for exerciseId; set by onCreateOptionsMenu and by
     * the favorite toggle.
     */
    public boolean isFavorite;
    /**
     * -1 means no exercise: onStart then fills no views and onCreateOptionsMenu skips the
     * favorites lookup.
     */
    public int exerciseId = -1;
    public MediaPlayer videoPlayer;
    /**
     * Decoded a2 value that names the video asset v_<code>.mp4; while it is empty, onStart leaves
     * the views unfilled.
     */
    public String exerciseCode = "";
    public LinearLayout rootLayout;
    public TextView titleText;
    public TextView goalText;
    public TextView levelText;
    public TextView descriptionText;
    public ImageView muscleImage;
    public FrameLayout levelIconContainer;
    public FrameLayout videoContainer;
    public TextureView videoView;
    public TextView adTitleText;
    public TextView nutritionLinkText;
    public CardView descriptionCard;
    public CardView adCard;

    /**
     * Stops and releases the player when the view goes away, and nulls the field so
     * onSurfaceTextureAvailable does not release it a second time.
     */
    @Override // androidx.fragment.app.r_2
    public final void onDestroyView() {
        // lifecycle super-call flag
        super.onDestroyView();
        MediaPlayer mediaPlayer = this.videoPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.videoPlayer.release();
            this.videoPlayer = null;
        }
    }

    /**
     * Handles two items and returns false for any other, so the host can handle it. The favorite
     * item branches on isFavorite: when set, the FavoritesTB row is deleted and the item goes back
     * to its add icon and title. Otherwise FavoritesTB is queried first; if a row already exists,
     * only the flag and the item are brought in line, with no insert and no snackbar.
     */
    @Override // androidx.fragment.app.r_2
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        SQLiteDatabase readableDatabase;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.FavouriteAddRemove) {
            if (this.isFavorite) {
                DatabaseHelper databaseHelper = new DatabaseHelper(this.activity, 1);
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                StringBuilder sb = new StringBuilder();
                sb.append("DELETE FROM ");
                sb.append("FavoritesTB");
                sb.append(" WHERE ");
                sb.append("ExerciseID");
                sb.append("=");
                int id = this.exerciseId;
                sb.append(id);
                sb.append(";");
                writableDatabase.execSQL(sb.toString());
                writableDatabase.close();
                menuItem.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.tab_favorite));
                menuItem.setTitle(getString(R.string.ExMnuFavouriteAdd));
                this.isFavorite = false;
                showSnackbar(getString(R.string.ExMnuDeletedFromFav), R.color.blackBase);
            } else {
                ContentValues contentValues = new ContentValues();
                DatabaseHelper databaseHelper2 = new DatabaseHelper(this.activity, 1);
                SQLiteDatabase readableDatabase2 = databaseHelper2.getReadableDatabase();
                SQLiteDatabase writableDatabase2 = databaseHelper2.getWritableDatabase();
                Cursor rawQuery = readableDatabase2.rawQuery("SELECT ExerciseID FROM FavoritesTB WHERE ExerciseID=" + this.exerciseId + ";", null);
                if (rawQuery.moveToFirst()) {
                    this.isFavorite = true;
                    menuItem.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.tab_favorite_checked));
                    menuItem.setTitle(getString(R.string.ExMnuFavouriteRemove));
                    rawQuery.close();
                    readableDatabase2.close();
                    writableDatabase2.close();
                } else {
                    readableDatabase = readableDatabase2;
                    rawQuery.close();
                    // The favorite copy stores Title as read, but FileName, TargetIcon and
                    // Description pass through textDecoder before the insert.
                    Cursor rawQuery2 = readableDatabase.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseID=" + this.exerciseId + ";", null);
                    if (rawQuery2.moveToFirst()) {
                        contentValues.put("ExerciseID", Integer.valueOf(this.exerciseId));
                        contentValues.put("Title", rawQuery2.getString(rawQuery2.getColumnIndex("a1")));
                        TaggedDelegate decoder = this.textDecoder;
                        contentValues.put("FileName", decoder.decodeText(rawQuery2.getString(rawQuery2.getColumnIndex("a2"))));
                        contentValues.put("TargetIcon", decoder.decodeText(rawQuery2.getString(rawQuery2.getColumnIndex("a3"))));
                        contentValues.put("Description", decoder.decodeText(rawQuery2.getString(rawQuery2.getColumnIndex("a4"))));
                    }
                    writableDatabase2.insert("FavoritesTB", null, contentValues);
                    rawQuery2.close();
                    readableDatabase.close();
                    writableDatabase2.close();
                    menuItem.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.tab_favorite_checked));
                    menuItem.setTitle(getString(R.string.ExMnuFavouriteRemove));
                    this.isFavorite = true;
                    showSnackbar(getString(R.string.ExMnuAddedFromFav), R.color.erdbeerbeere);
                }
            }
            return true;
        } else if (itemId != R.id.AddToWorkout) {
            return false;
        } else {
            // The picker receives the id and the title as shown on screen, under exercise_id and
            // exercise_title.
            int exerciseId = this.exerciseId;
            String string = this.titleText.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putInt("exercise_id", exerciseId);
            bundle.putString("exercise_title", string);
            ProgramPickerDialog dialog = new ProgramPickerDialog();
            dialog.setArguments(bundle);
            dialog.show(this.activity.getSupportFragmentManager(), null);
            return true;
        }
    }

    /**
     * Stops speech and shuts the engine down before super.onPause; nulling the field makes the
     * next title tap build a fresh engine.
     */
    @Override // androidx.fragment.app.r_2
    public final void onPause() {
        TextToSpeech textToSpeech = this.textToSpeech;
        if (textToSpeech != null) {
            textToSpeech.stop();
            this.textToSpeech.shutdown();
            this.textToSpeech = null;
        }
        super.onPause();
    }

    /**
     * All screen content is filled here rather than in onCreateView, so it is redone each time the
     * fragment starts, and it relies on the views onCreateView bound. Missing arguments or an
     * exercise_id of -1 leave the screen as inflated.
     */
    @Override // androidx.fragment.app.r_2
    public final void onStart() {
        String targetText;
        // lifecycle super-call flag
        super.onStart();

        this.activity = getActivity();
        // Throws ClassCastException unless the host activity implements MainHost.
        this.navigator = (MainHost) this.activity;
        // turn on the options menu
        setHasOptionsMenu(true);
        this.textDecoder = new TaggedDelegate(this.activity);
        BaseBundle arguments = getArguments();
        if (arguments != null && (this.exerciseId = arguments.getInt("exercise_id", -1)) != -1) {
            View subItemView = getView();
            if (subItemView != null) {
                // Focus in touch mode lets the root view receive key events, which go to the
                // focused view, so BackKeyListener sees them.
                subItemView.setFocusableInTouchMode(true);
                subItemView.requestFocus();
                subItemView.setOnKeyListener(new BackKeyListener(3, this));
            }
            DatabaseHelper databaseHelper = new DatabaseHelper(this.activity, 1);
            SQLiteDatabase readableDatabase2 = databaseHelper.getReadableDatabase();
            Cursor rawQuery = readableDatabase2.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseID = " + this.exerciseId + ";", null);
            String description = "";
            String title;
            String targetIcon;
            // a1 is used as stored, while a2 to a4 go through textDecoder. With no row, title and
            // targetIcon become empty and exerciseCode is not reassigned.
            if (rawQuery.moveToFirst()) {
                title = rawQuery.getString(rawQuery.getColumnIndex("a1"));
                this.exerciseCode = RecyclerViewUtils.readDecoded(rawQuery, "a2", this.textDecoder);
                targetIcon = RecyclerViewUtils.readDecoded(rawQuery, "a3", this.textDecoder);
                description = RecyclerViewUtils.readDecodedOrNull(rawQuery, "a4", this.textDecoder);
            } else {
                title = "";
                targetIcon = title;
            }
            rawQuery.close();
            readableDatabase2.close();
            // Guards every view update below; an empty decoded a2 leaves the screen unfilled.
            if (!this.exerciseCode.isEmpty()) {
                // Cast to MainActivity for its actionBar field; a null action bar only skips
                // setting the title.
                ActionBar supportActionBar = ((MainActivity) this.navigator).actionBar;
                if (supportActionBar != null) {
                    supportActionBar.setTitle(title);
                }
                this.titleText.setText(title);
                // A null or empty description hides the card; only non-empty text shows it.
                if (description == null) {
                    this.descriptionCard.setVisibility(View.GONE);
                }
                else if (description.equals("")) {
                    this.descriptionCard.setVisibility(View.GONE);
                }
                else {
                    this.descriptionCard.setVisibility(View.VISIBLE);
                    this.descriptionText.setText(description);
                }
                // level is the thousands digit of the id, reduced below 11
                int level = this.exerciseId / 1000;
                // Example: id 23045 gives 23, then 13, then 3, the third branch. Id 10500 gives
                // 10, which the loop keeps and no branch matches, so no level label or RatingView
                // appears.
                while (level > 10) {
                    level -= 10;
                }
                // This local RatingView shares its name with the goalText field; this.goalText
                // below still means the TextView. Levels 1 to 3 each set their label and a
                // RatingView built with that number.
                RatingView goalText = null;
                if (level == 1) {
                    this.levelText.setText("سطح : مبتدی");
                    goalText = new RatingView(this.activity, 1);
                } else if (level == 2) {
                    this.levelText.setText("سطح : متوسط");
                    goalText = new RatingView(this.activity, 2);
                } else if (level == 3) {
                    this.levelText.setText("سطح : حرفه\u200cای");
                    goalText = new RatingView(this.activity, 3);
                }
                if (goalText != null) {
                    this.levelIconContainer.addView(goalText);
                }
                if (targetIcon != null) {
                    // Strips the extension so getIdentifier receives a bare resource name:
                    // "muscle_chest.png" becomes "muscle_chest". Only the text after the last dot
                    // is removed.
                    if (targetIcon.contains(".")) {
                        targetIcon = targetIcon.substring(0, targetIcon.lastIndexOf("."));
                    }
                    this.muscleImage.setImageResource(this.activity.getResources().getIdentifier(targetIcon, "drawable", this.activity.getApplicationContext().getPackageName()));
                    if (targetIcon.contains("chest")) {
                        targetText = "سینه ، ";
                    } else {
                        targetText = "";
                    }
                    // The arm check skips names containing "forarms", because that word contains
                    // "arm"; a forearm icon gets only its own label. Labels accumulate in check
                    // order, each ending in space, comma, space.
                    if (targetIcon.contains("arm") && !targetIcon.contains("forarms") ) {
                        targetText = targetText.concat("بازو ، ");
                    }
                    if (targetIcon.contains("forarms")) {
                        targetText = RecyclerViewUtils.concat(targetText, "ساعد ، ");
                    }
                    if (targetIcon.contains("shoulder")) {
                        targetText = RecyclerViewUtils.concat(targetText, "شانه ، ");
                    }
                    if (targetIcon.contains("back")) {
                        targetText = RecyclerViewUtils.concat(targetText, "عضلات پشت ، ");
                    }
                    if (targetIcon.contains("leg")) {
                        targetText = RecyclerViewUtils.concat(targetText, "پا ، ");
                    }
                    if (targetIcon.contains("butt")) {
                        targetText = RecyclerViewUtils.concat(targetText, "باسن ، ");
                    }
                    if (targetIcon.contains("sixpack")) {
                        String str = "شکم";
                        // Two labels are possible here; the second is used only for the exact name
                        // muscle_sixpack_super.
                        if (targetIcon.equals("muscle_sixpack_super")) {
                            str = "کمر";
                        }
                        targetText = RecyclerViewUtils.concat(targetText, str);
                    }
                    // A total or full-body icon replaces every label gathered so far, so no
                    // separator follows it.
                    if (targetIcon.equals("muscle_total") || targetIcon.contains("full")) {
                        targetText = "کل بدن";
                    }
                    // drop the trailing separator
                    if (targetText.endsWith("، ")) {
                        // Removes three characters, the space before the comma as well as the
                        // comma and the trailing space, so a single label "X ، " becomes "X".
                        targetText = targetText.substring(0, targetText.length() - 3);
                    }
                    this.goalText.setText("هدف : ".concat(targetText));
                }
                // A new TextureView is built on every start. The posted UiRunnable runs on the UI
                // thread only after onStart returns, so the surface listener set on the next line
                // is in place by then.
                this.videoView = new TextureView(this.activity);
                this.videoContainer.post(new UiRunnable(13, this));
                this.videoView.setSurfaceTextureListener(this);
                // The nutrition card appears only for users without any purchase, and only when
                // NutritionTips supplies a description.
                if (!App.hasAnyPro) {
                    NutritionTips nutritionTips = new NutritionTips();
                    if (nutritionTips.description != null) {
                        this.adCard.setVisibility(View.VISIBLE);
                        this.adTitleText.setText(nutritionTips.description);
                        this.nutritionLinkText.setText(nutritionTips.advice);
                    }
                }
            }
        }
    }

    /**
     * Shows a short snackbar on rootLayout with background color resource i and a fixed text
     * color; i must be a color resource id, not a color value.
     */
    public void showSnackbar(String str, int i) {
        // -1: short duration
        Snackbar snackbar = Snackbar.make(this.rootLayout, str, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(getResources().getColor(i));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.cardViewBaseText));
        snackbar.show();
    }

    /**
     * The first title tap, with no engine yet, only shows a notice and starts TextToSpeech
     * initialization, which SpeechInitListener handles. Later taps speak the title with queue mode
     * 0, QUEUE_FLUSH, which drops any pending speech.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.Title) {
            if (this.textToSpeech == null) {
                showSnackbar(getString(R.string.InitializingSpeechEngine), R.color.erdbeerpurpur);
                this.textToSpeech = new TextToSpeech(this.activity.getApplicationContext(), new SpeechInitListener(2, this));
                return;
            }
            this.textToSpeech.speak(this.titleText.getText().toString(), 0, null);
        } else if (view.getId() == R.id.nutritionlink && this.nutritionLinkText.getVisibility() != View.GONE) {
            // Reached only while the link is not GONE; onCreateView sets it GONE for users with
            // any purchase.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/az.vellazo.nutritionfacts")));
        }
    }

    /**
     * Runs once the texture's surface is ready. Any old player is stopped and released before a
     * new one loads v_<exerciseCode>.mp4 from assets; code "abc", for example, reads v_abc.mp4.
     * The player loops and prepares asynchronously, and PlaybackStartListener receives the
     * prepared event. Any failure, such as a missing asset, is printed and the video does not
     * play.
     */
    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        MediaPlayer mediaPlayer = this.videoPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.videoPlayer.release();
        }
        this.videoPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor openFd = this.activity.getAssets().openFd("v_" + this.exerciseCode + ".mp4");
            this.videoPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
            // The descriptor can be closed once setDataSource returns, because the player keeps
            // its own reference to the file.
            openFd.close();
            this.videoPlayer.setSurface(new Surface(surfaceTexture));
            this.videoPlayer.setLooping(true);
            this.videoPlayer.prepareAsync();
            this.videoPlayer.setOnPreparedListener(new PlaybackStartListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself; the player is
     * released in onDestroyView, not here.
     */
    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Clears first so repeated calls do not duplicate items. For ids other than 0 and -1, a
     * FavoritesTB row switches the item to its checked icon and remove title; otherwise the menu
     * resource's defaults stay and isFavorite is false.
     */
    @Override // androidx.fragment.app.r_2
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.menu_favourite, menu);
        if (this.exerciseId != 0 && this.exerciseId != -1) {
            SQLiteDatabase readableDatabase = new DatabaseHelper(this.activity, 1).getReadableDatabase();
            Cursor rawQuery = readableDatabase.rawQuery("SELECT ExerciseID FROM FavoritesTB WHERE ExerciseID=" + this.exerciseId + ";", null);
            if (rawQuery.moveToFirst()) {
                this.isFavorite = true;
                MenuItem findItem = menu.findItem(R.id.FavouriteAddRemove);
                findItem.setIcon(AppCompatResources.getDrawable(this.activity, R.drawable.tab_favorite_checked));
                findItem.setTitle(getString(R.string.ExMnuFavouriteRemove));
            } else {
                this.isFavorite = false;
            }
            rawQuery.close();
            readableDatabase.close();
        }
    }

    /**
     * Only binds views and click listeners; content is filled later in onStart. A title tap
     * triggers speech, and the nutrition link is hidden for users with any purchase.
     */
    @Override // androidx.fragment.app.r_2
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_exercise2, viewGroup, false);

        this.rootLayout = (LinearLayout) inflate.findViewById(R.id.HeaderLinerLayout);
        this.levelText = (TextView) inflate.findViewById(R.id.Level);
        this.titleText = (TextView) inflate.findViewById(R.id.Title);
        this.titleText.setOnClickListener(this);
        this.goalText = (TextView) inflate.findViewById(R.id.TargetAll);
        this.muscleImage = (ImageView) inflate.findViewById(R.id.BigMuscleImage);
        this.levelIconContainer = (FrameLayout) inflate.findViewById(R.id.LevelImageContainer);
        this.videoContainer = (FrameLayout) inflate.findViewById(R.id.FlmVideoLessonMain);
        this.descriptionCard = (CardView) inflate.findViewById(R.id.CardDescription);
        this.descriptionText = (TextView) inflate.findViewById(R.id.Description);
        this.adTitleText = (TextView) inflate.findViewById(R.id.admain);
        this.nutritionLinkText = (TextView) inflate.findViewById(R.id.nutritionlink);
        if (App.hasAnyPro) {
            this.nutritionLinkText.setVisibility(View.GONE);
        }
        this.nutritionLinkText.setOnClickListener(this);
        this.adCard = (CardView) inflate.findViewById(R.id.cardAdvertisementMain);
        return inflate;
    }
}
