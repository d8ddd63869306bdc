/*
 * Shows one exercise by looking it up in ExerciseTBenc from the id in the launch extras, reading
 * columns a2 to a4 through RecyclerViewUtils helpers with a TaggedDelegate, and filling in the
 * title, level, target muscles and an optional description. The exercise's video is looped from
 * the assets on a TextureView, mirrored when asked. The resolved id found in onCreate is shared
 * with the options menu, which toggles a FavoritesTB row and opens a ProgramPickerDialog. A tap on
 * the title speaks it through a TextToSpeech that is created on the first tap. The MediaPlayer is
 * rebuilt each time the surface appears and released when the surface or the activity goes away.
 */
package ir.vellazo.homeworkout2.activity;

import app.dispatch.TaggedDelegate;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;

import app.callbacks.BaseActivity;
import app.callbacks.PlaybackStartListener;
import app.callbacks.SpeechInitListener;
import app.callbacks.RecyclerViewUtils;

import app.ui.RatingView;

import app.nutrition.NutritionTips;

import app.ui.UiRunnable;

import app.database.DatabaseHelper;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.program.dialog.ProgramPickerDialog;

import ir.vellazo.homeworkout2.App;
import ir.vellazo.homeworkout2.R;

public class ExerciseActivity extends BaseActivity implements View.OnClickListener, TextureView.SurfaceTextureListener {
    public static final int DEFAULT_ID = 0;
    public MediaPlayer mediaPlayer;
    public TextView levelText;
    public TextView titleText;
    public TextView goalText;
    public TextView promoTitle;
    public TextView promoText;
    public TextView targetText;
    public CardView promoCard;
    public CardView targetCard;
    public ImageView targetImage;
    public TextureView textureView;
    /**
     * Comes from the is_mirror extra; when set, the video is flipped horizontally by a negative X
     * scale once the surface is available.
     */
    public boolean isMirror = false;
    public FrameLayout videoContainer;
    public FrameLayout levelViewContainer;
    /**
     * Base name of the video asset, opened as v_<name>.mp4; it stays empty when no exercise row is
     * found, and then onCreate sets up nothing further.
     */
    public String fileName = "";
    public TextToSpeech textToSpeech;
    /**
     * The id from the launch extras, -1 when absent; it can match either the ExerciseID or the
     * ExerciseIDonGW column.
     */
    public int exerciseId = -1;
    public LinearLayout rootLayout;
    public ActionBar actionBar;
    public boolean isFavorite;
    public TaggedDelegate decryptor;
    /**
     * ExerciseID of the row actually found, used for the level, the favorites table and the menu;
     * it stays -1 while no row matched.
     */
    public int resolvedExerciseId = -1;
    /**
     * Decides which id column the lookup tries first.
     */
    public boolean isFromGw = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558430);

        Toolbar toolbar = findViewById(2131362422);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        rootLayout = findViewById(2131362120);
        videoContainer = findViewById(2131362416);
        levelText = findViewById(2131362476);
        titleText = findViewById(2131362479);
        titleText.setOnClickListener(this);
        goalText = findViewById(2131362518);
        targetImage = findViewById(2131362093);
        levelViewContainer = findViewById(2131362113);
        promoTitle = findViewById(2131362484);
        promoText = findViewById(2131362458);
        // Owners of any plan do not see the promo link, and onClick also checks its visibility
        // before opening anything.
        if (App.hasAnyPro) {
            promoText.setVisibility(View.GONE);
        }
        promoText.setOnClickListener(this);
        promoCard = findViewById(2131361935);
        targetText = findViewById(2131362466);
        targetCard = findViewById(2131361934);

        decryptor = new TaggedDelegate(this);

        // Without extras, or when exercise_id is missing, nothing below runs and the screen keeps
        // its empty layout.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            exerciseId = extras.getInt("exercise_id", -1);
            isMirror = extras.getBoolean("is_mirror", false);
            isFromGw = extras.getBoolean("is_from_gw", false);

            if (exerciseId != -1) {
                DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
                SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();

                String exerciseName = "";
                String iconName = "";
                String description = "";

                // Look the exercise up by its own id first, or by its GW id first when it came from there
                if (isFromGw) {
                    // Both orders fill the same fields; only the column tried first differs, which
                    // matters when one number exists in both columns.
                    Cursor dbCursor = readableDatabase.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseIDonGW = " + exerciseId + " ;", null);
                    if (dbCursor.moveToFirst()) {
                        resolvedExerciseId = dbCursor.getInt(dbCursor.getColumnIndex("ExerciseID"));
                        exerciseName = dbCursor.getString(dbCursor.getColumnIndex("a1"));
                        fileName = RecyclerViewUtils.readColumn(dbCursor, "a2", decryptor);
                        iconName = RecyclerViewUtils.readColumn(dbCursor, "a3", decryptor);
                        description = RecyclerViewUtils.readOptionalColumn(dbCursor, "a4", decryptor);
                    } else {
                        // The first cursor is closed before the variable is reused so it does not
                        // leak; the close after the branch handles whichever cursor is current.
                        dbCursor.close();
                        dbCursor = readableDatabase.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseID = " + exerciseId + ";", null);
                        if (dbCursor.moveToFirst()) {
                            // A direct ExerciseID match keeps the same id, while a GW match takes
                            // ExerciseID from the row it found.
                            resolvedExerciseId = exerciseId;
                            exerciseName = dbCursor.getString(dbCursor.getColumnIndex("a1"));
                            fileName = RecyclerViewUtils.readColumn(dbCursor, "a2", decryptor);
                            iconName = RecyclerViewUtils.readColumn(dbCursor, "a3", decryptor);
                            description = RecyclerViewUtils.readOptionalColumn(dbCursor, "a4", decryptor);
                        }
                    }
                    dbCursor.close();
                } else {
                    Cursor dbCursor = readableDatabase.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseID = " + exerciseId + ";", null);
                    if (dbCursor.moveToFirst()) {
                        resolvedExerciseId = exerciseId;
                        exerciseName = dbCursor.getString(dbCursor.getColumnIndex("a1"));
                        fileName = RecyclerViewUtils.readColumn(dbCursor, "a2", decryptor);
                        iconName = RecyclerViewUtils.readColumn(dbCursor, "a3", decryptor);
                        description = RecyclerViewUtils.readOptionalColumn(dbCursor, "a4", decryptor);
                    } else {
                        dbCursor.close();
                        dbCursor = readableDatabase.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseIDonGW = " + exerciseId + " ;", null);
                        if (dbCursor.moveToFirst()) {
                            resolvedExerciseId = dbCursor.getInt(dbCursor.getColumnIndex("ExerciseID"));
                            exerciseName = dbCursor.getString(dbCursor.getColumnIndex("a1"));
                            fileName = RecyclerViewUtils.readColumn(dbCursor, "a2", decryptor);
                            iconName = RecyclerViewUtils.readColumn(dbCursor, "a3", decryptor);
                            description = RecyclerViewUtils.readOptionalColumn(dbCursor, "a4", decryptor);
                        }
                    }
                    dbCursor.close();
                }

                readableDatabase.close();

                // An empty fileName means no row matched, or the column gave nothing, so no title,
                // level, image or video is set up.
                if (!fileName.isEmpty()) {
                    titleText.setText(exerciseName);
                    if (actionBar != null) {
                        actionBar.setTitle(exerciseName);
                    }

                    // A null or empty description hides the card.
                    if (description == null) {
                        targetCard.setVisibility(View.GONE);
                    } else if (description.equals("")) {
                        targetCard.setVisibility(View.GONE);
                    } else {
                        targetCard.setVisibility(View.VISIBLE);
                        targetText.setText(description);
                    }

                    // The thousands digit of the id, taken modulo 10, gives the level
                    int exerciseLevel = resolvedExerciseId / 1000;
                    // Example: id 2031 gives 2031/1000 = 2, which is intermediate; id 13500 gives
                    // 13 and then 3. A level outside 1 to 3 sets neither the level text nor a
                    // rating view.
                    while (exerciseLevel > 10) {
                        exerciseLevel -= 10;
                    }

                    RatingView ratingView = null;
                    switch (exerciseLevel) {
                        case 1:
                            levelText.setText("سطح : مبتدی");
                            ratingView = new RatingView(this, 1);
                            break;
                        case 2:
                            levelText.setText("سطح : متوسط");
                            ratingView = new RatingView(this, 2);
                            break;
                        case 3:
                            levelText.setText("سطح : حرفه‌ای");
                            ratingView = new RatingView(this, 3);
                            break;
                    }
                    if (ratingView != null) {
                        levelViewContainer.addView(ratingView);
                    }

                    if (iconName != null) {
                        // Resource names have no extension, so everything from the last dot on is
                        // cut before getIdentifier looks up the drawable.
                        if (iconName.contains(".")) {
                            iconName = iconName.substring(0, iconName.lastIndexOf("."));
                        }

                        int drawableId = getResources().getIdentifier(iconName, "drawable", getApplicationContext().getPackageName());
                        targetImage.setImageResource(drawableId);

                        String targetMuscles = "";
                        if (iconName.contains("chest")) {
                            targetMuscles = "سینه ، ";
                        }

                        // The name forarms also contains arm, so it is excluded here to avoid
                        // listing the arm as well as the forearm.
                        if (iconName.contains("arm") && !iconName.contains("forarms")) {
                            targetMuscles = targetMuscles.concat("بازو ، ");
                        }

                        if (iconName.contains("forarms")) {
                            targetMuscles = RecyclerViewUtils.append(targetMuscles, "ساعد ، ");
                        }

                        if (iconName.contains("shoulder")) {
                            targetMuscles = RecyclerViewUtils.append(targetMuscles, "شانه ، ");
                        }

                        if (iconName.contains("back")) {
                            targetMuscles = RecyclerViewUtils.append(targetMuscles, "عضلات پشت ، ");
                        }

                        if (iconName.contains("leg")) {
                            targetMuscles = RecyclerViewUtils.append(targetMuscles, "پا ، ");
                        }

                        if (iconName.contains("butt")) {
                            targetMuscles = RecyclerViewUtils.append(targetMuscles, "باسن ، ");
                        }

                        // The sixpack label is added without a separator, so it ends the list;
                        // muscle_sixpack_super maps to the lower back and every other sixpack name
                        // to the belly.
                        if (iconName.contains("sixpack")) {
                            targetMuscles = iconName.equals("muscle_sixpack_super") ?
                                    RecyclerViewUtils.append(targetMuscles, "کمر") :
                                    RecyclerViewUtils.append(targetMuscles, "شکم");
                        }

                        // A whole-body icon replaces everything gathered above with the single
                        // whole-body label.
                        if (iconName.equals("muscle_total") || iconName.contains("full")) {
                            targetMuscles = "کل بدن";
                        }

                        // Drop the trailing separator
                        if (targetMuscles.endsWith("، ")) {
                            // Three characters are cut because each label ends with a space, the
                            // comma and a space; for example "سینه ، پا ، " becomes "سینه ، پا".
                            targetMuscles = targetMuscles.substring(0, targetMuscles.length() - 3);
                        }

                        goalText.setText("هدف : " + targetMuscles);
                    }

                    textureView = new TextureView(this);
                    // The posted runnable runs later on the UI thread, after this method returns,
                    // so the surface listener set on the next line is already in place when it
                    // runs.
                    videoContainer.post(new UiRunnable(7, this));
                    textureView.setSurfaceTextureListener(this);

                    NutritionTips nutritionTips = new NutritionTips();
                    // The promo card appears only when NutritionTips has a description; otherwise
                    // it keeps the visibility from the layout.
                    if (nutritionTips.description != null) {
                        promoCard.setVisibility(View.VISIBLE);
                        promoTitle.setText(nutritionTips.description);
                        promoText.setText(nutritionTips.advice);
                    }
                }
            }
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A player left over from an earlier surface is stopped and released before a new one is
        // made, so it does not keep running alongside the new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        textureView.setScaleX(isMirror ? -1F : 1F);

        try {
            // Assets are read through a descriptor with a start offset and length because they are
            // stored inside the package file.
            AssetFileDescriptor fileDescriptor = getAssets().openFd("v_" + fileName + ".mp4");
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();

            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            // Preparation runs in the background and the listener set next is called when it
            // completes; looping repeats the clip endlessly.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new PlaybackStartListener());
        } catch (Exception e) {
            // Any failure, such as a missing v_ asset, is only logged, and no video plays.
            e.printStackTrace();
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player stops drawing to the surface that goes away; a new one is made when it returns.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning false means the TextureView does not release the SurfaceTexture itself.
        // It is released here instead.
        surface.release();
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The player is stopped and released, and the speech engine shut down, whichever of them
        // still exists.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689474, menu);

        // The lookup runs only for a found exercise; otherwise the favorite item keeps its default
        // icon and isFavorite stays false.
        if (resolvedExerciseId != 0 && resolvedExerciseId != -1) {
            DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor dbCursor = readableDatabase.rawQuery("SELECT ExerciseID FROM FavoritesTB WHERE ExerciseID=" + resolvedExerciseId + ";",
                    null);

            if (dbCursor.moveToFirst()) {
                isFavorite = true;
                MenuItem favoriteItem = menu.findItem(2131362150);
                favoriteItem.setIcon(AppCompatResources.getDrawable(this, R.drawable.tab_favorite_checked));
                favoriteItem.setTitle(getString(2131951744));
            } else {
                isFavorite = false;
            }
            dbCursor.close();
            readableDatabase.close();
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == 2131362150) {
            // isFavorite comes from onCreateOptionsMenu or the previous tap; removing deletes the
            // row and switches the item back to its unchecked icon and title.
            if (isFavorite) {
                DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                writableDatabase.execSQL("DELETE FROM FavoritesTB WHERE ExerciseID=" + resolvedExerciseId + ";");
                writableDatabase.close();

                item.setIcon(AppCompatResources.getDrawable(this, R.drawable.tab_favorite));
                item.setTitle(getString(2131951742));

                isFavorite = false;
                showSnackbar(getString(2131951745), 2131099734);
            } else {
                ContentValues contentValues = new ContentValues();
                DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
                SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

                // The row is checked again before inserting, so an existing row only updates the
                // item and no duplicate row is inserted.
                Cursor dbCursor = readableDatabase.rawQuery("SELECT ExerciseID FROM FavoritesTB WHERE ExerciseID=" + resolvedExerciseId + ";", null);

                if (dbCursor.moveToFirst()) {
                    isFavorite = true;
                    item.setIcon(AppCompatResources.getDrawable(this, R.drawable.tab_favorite_checked));
                    item.setTitle(getString(2131951744));
                    dbCursor.close();
                    readableDatabase.close();
                    writableDatabase.close();
                    return true;
                }

                dbCursor.close();

                // The favorite row copies the title as stored and passes columns a2 to a4 through
                // decodeText before storing them.
                dbCursor = readableDatabase.rawQuery("SELECT * FROM ExerciseTBenc WHERE ExerciseID=" + resolvedExerciseId + ";", null);
                if (dbCursor.moveToFirst()) {
                    contentValues.put("ExerciseID", resolvedExerciseId);
                    contentValues.put("Title", dbCursor.getString(dbCursor.getColumnIndex("a1")));
                    contentValues.put("FileName", decryptor.decodeText(dbCursor.getString(dbCursor.getColumnIndex("a2"))));
                    contentValues.put("TargetIcon", decryptor.decodeText(dbCursor.getString(dbCursor.getColumnIndex("a3"))));
                    contentValues.put("Description", decryptor.decodeText(dbCursor.getString(dbCursor.getColumnIndex("a4"))));
                }

                writableDatabase.insert("FavoritesTB", null, contentValues);

                dbCursor.close();
                readableDatabase.close();
                writableDatabase.close();

                item.setIcon(AppCompatResources.getDrawable(this, R.drawable.tab_favorite_checked));
                item.setTitle(getString(2131951744));

                isFavorite = true;
                showSnackbar(getString(2131951743), 2131100625);
            }
            return true;
        } else if (id == 2131362146) {
            // The dialog receives the id from the launch extras, not the resolved one, along with
            // the title currently shown.
            int exerciseId = this.exerciseId;
            String title = titleText.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putInt("exercise_id", exerciseId);
            bundle.putString("exercise_title", title);

            ProgramPickerDialog dialog = new ProgramPickerDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), null);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131362479) {
            // The first tap only creates the engine and shows a message; later taps speak the
            // title, and queue mode 0 flushes anything still being spoken.
            if (textToSpeech == null) {
                showSnackbar(getString(2131951835), 2131099783);
                textToSpeech = new TextToSpeech(getApplicationContext(), new SpeechInitListener(0, this));
            } else {
                textToSpeech.speak(titleText.getText().toString(), 0, null);
            }
        } else if (id == 2131362458) {
            if (promoText.getVisibility() != View.GONE) {
                boolean premium = App.hasAnyPro;
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.example/app/com.example.nutrition"));
                startActivity(appIntent);
            }
        }
    }

    /**
     * Shows a short message over rootLayout with the given colour resource as its background; a
     * duration of -1 is Snackbar.LENGTH_SHORT.
     */
    public final void showSnackbar(String message, int backgroundColor) {
        int duration = -1;
        Snackbar messageSnackbar = Snackbar.make(rootLayout, message, duration);

        int color = getResources().getColor(backgroundColor);
        View snackbarView = messageSnackbar.getView();
        snackbarView.setBackgroundColor(color);

        // The view found under this id inside the snackbar must be a TextView or the cast throws;
        // its text colour is then set from a fixed colour resource.
        int messageId = 2131362348;
        int textColor = 2131099697;
        ((TextView) snackbarView.findViewById(messageId)).setTextColor(getResources().getColor(textColor));

        messageSnackbar.show();
    }
}
