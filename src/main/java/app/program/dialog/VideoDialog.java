package app.program.dialog;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.m_2;

import app.base.HostActivity;
import app.callbacks.PlaybackStartListener;
import app.model.ExerciseItem;
import app.util.UiRunnable;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;

/**
 * Dialog that loops an exercise video from assets on a TextureView. The host must implement
 * ExerciseClickListener, and it must be a QuicklyAddActivity whenever a position is given.
 */
public class VideoDialog extends m_2 implements View.OnClickListener, TextureView.SurfaceTextureListener {

    public TextureView textureView;
    public FrameLayout container;
    public MediaPlayer mediaPlayer;
    public String fileName = null;
    public ExerciseClickListener callerActivity;
    public HostActivity activity;
    public int position;
    @Override
    public void A() {
        super.A();
        // The player is stopped and released so it does not keep decoding after this point.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void I() {
        super.I();
        activity = (HostActivity) h();
        callerActivity = (ExerciseClickListener) activity;
        Dialog dialog = this.k0;
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (k == null) {
            S(false, false);
            return;
        }else {
            fileName = k.getString("file_name", null);
            // Without file_name no asset can be opened, so setup stops here.
            if (fileName == null) {
                S(false, false);
                return;
            }
            // -1 means no list position was given; the confirm button then only closes the dialog.
            position = k.getInt("position", -1);

            textureView = new TextureView(activity);
            container.post(new UiRunnable(12, VideoDialog.this));
            // The listener is registered in the same main-thread pass, before the posted runnable
            // gets a chance to run.
            textureView.setSurfaceTextureListener(VideoDialog.this);
        }

    }

    @Override
    public Dialog T(Bundle savedInstanceState) {
        Dialog dialog = super.T(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View z(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_video, container, false);

        this.container = view.findViewById(R.id.video_container);


        // Close Button
        ImageView closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        // ADD Button
        ImageView addBtn = view.findViewById(R.id.confirm_btn);
        addBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_btn) {

            //نمایش دیالوگ افزودن حرکت
            if (position != -1) {
                QuicklyAddActivity quickAddActivity = (QuicklyAddActivity) callerActivity;
                ExerciseItem item = ((ExerciseItem) quickAddActivity.items.get(position));
                // Only items of type 1 open the add-exercise dialog; any other type just falls
                // through to closing.
                if (item.type == 1) {
                    long dayId = quickAddActivity.dayId;
                    String programDetails = quickAddActivity.programDetails;
                    AddExerciseDialog dialog = AddExerciseDialog.newInstance(dayId, item.exerciseId, item.name, programDetails);
                    dialog.U(quickAddActivity.getSupportFragmentManager());

                }
            }

            S(false, false);
        }
        //دکمه بستن
        else if (view.getId() == R.id.close_btn) {
            S(false, false);
        }

    }




    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A surface can become available again, so any earlier player is released before a new one
        // is made.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        try {
            // The asset name is built from the argument, e.g. "squat" gives "v_squat.mp4". openFd
            // needs the asset to be stored uncompressed.
            AssetFileDescriptor afd = activity.getAssets().openFd("v_" + fileName + ".mp4");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setSurface(new Surface(surface));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PlaybackStartListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
