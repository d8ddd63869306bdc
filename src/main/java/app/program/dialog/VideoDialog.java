/*
 * Plays a looping exercise clip from the app's assets in a full-width dialog, and can pass the
 * shown exercise on to AddExerciseDialog. onStart reads the "file_name" and "position" arguments,
 * dismisses the dialog when there is no file name, and then builds a fresh TextureView with this
 * class as its surface listener. When the surface is available, a MediaPlayer is created for the
 * asset and prepared asynchronously. It is released when the surface is destroyed or the view is
 * torn down.
 */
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

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import app.callbacks.PlaybackStartListener;
import app.model.ExerciseItem;
import app.ui.UiRunnable;
import ir.vellazo.homeworkout2.R;
import ir.vellazo.homeworkout2.activity.QuicklyAddActivity;

public class VideoDialog extends DialogFragment implements View.OnClickListener, TextureView.SurfaceTextureListener {

    public TextureView textureView;
    public FrameLayout container;
    public MediaPlayer mediaPlayer;
    public String fileName = null;
    public ExerciseClickListener callerActivity;
    public FragmentActivity activity;
    /**
     * -1 when no position argument is given; confirm then just closes the dialog.
     */
    public int position;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field lets the surface callbacks skip an already released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = getActivity();
        // Throws ClassCastException if the host activity does not implement ExerciseClickListener.
        callerActivity = (ExerciseClickListener) activity;
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (getArguments() == null) {
            dismiss();
            return;
        }else {
            fileName = getArguments().getString("file_name", null);
            if (fileName == null) {
                dismiss();
                return;
            }
            position = getArguments().getInt("position", -1);

            // A new TextureView is created on every onStart; container comes from onCreateView,
            // which runs earlier.
            textureView = new TextureView(activity);
            // The posted runnable executes later on the UI thread, after the listener below is
            // registered.
            container.post(new UiRunnable(12, VideoDialog.this));
            textureView.setSurfaceTextureListener(VideoDialog.this);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
                // Only type-1 items open AddExerciseDialog, using the activity's day id and
                // program details and the item's id and title. Any other item just closes the
                // dialog.
                if (item.type == 1) {
                    long dayId = quickAddActivity.dayId;
                    String programDetails = quickAddActivity.programDetails;
                    AddExerciseDialog dialog = AddExerciseDialog.newInstance(dayId, item.id, item.title, programDetails);
                    dialog.show(quickAddActivity.getSupportFragmentManager(), null);

                }
            }

            dismiss();
        }
        //دکمه بستن
        else if (view.getId() == R.id.close_btn) {
            dismiss();
        }

    }




    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A player left from an earlier surface is released before a new one is created.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        try {
            // Asset names are v_ plus the file name plus .mp4; for example, squat maps to
            // v_squat.mp4. The offset and length locate the asset inside the package file.
            AssetFileDescriptor afd = activity.getAssets().openFd("v_" + fileName + ".mp4");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setSurface(new Surface(surface));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PlaybackStartListener());
        } catch (Exception e) {
            // A missing asset or setup error is only printed, and the dialog stays open without
            // video.
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player stops drawing to the surface that goes away; a new one is made when it returns.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
