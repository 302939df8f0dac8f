/*
 * Plays one video whose address arrives as the "vidUri" string extra, with playback controls
 * anchored to the video view. When an address is present, onCreate hands it to the VideoView and
 * opens the loading dialog; onPrepared later dismisses that dialog and starts playback. The end of
 * playback finishes the activity, and any player error opens a non-cancelable alert whose OK
 * button also finishes it. Both dialogs are built in onCreateDialog, keyed by the two int
 * constants.
 */
package net.fenlalin.healthscotland.readysteadybaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog, so the two values must
     * stay distinct.
     */
    static final int ERROR_DIALOG = 0;
    static final int PROGRESS_DIALOG = 1;

	private VideoView mVideoView;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.video_viewer);

        mVideoView = findViewById(R.id.videoView);

        MediaController mediaController = new MediaController(this);

        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        
        Bundle bundle = getIntent().getExtras();
        Uri videoUri = null;

        if (bundle != null) {
        	videoUri = Uri.parse(bundle.getString("vidUri"));        
        }

        // set up listeners
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);

        if(videoUri != null) {
            // set video to viewer and show progress dialog
            mVideoView.setVideoURI(videoUri);
            // Without a URI no loading dialog is shown and nothing is prepared, so onPrepared is
            // not reached.
            showDialog(PROGRESS_DIALOG);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // video finished - close the activity
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	// show error dialog
        showDialog(ERROR_DIALOG);
        // Returning true marks the error as handled, so the player does not go on to call
        // onCompletion.
        return true;
    }

    @Override
	protected Dialog onCreateDialog(int id) {
        switch(id) {
            case ERROR_DIALOG:
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("There has been an error trying to view this video. Please Try again.")
                       .setCancelable(false)
                       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                                VideoViewer.this.finish();
                           }
                       });
        	    return builder.create();

            case PROGRESS_DIALOG:
                // Kept in the field so that onPrepared can dismiss it once the video is ready.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.show();
                return mProgressDialog;

            default:
                break;
        }

        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // hide progress and start video
        mProgressDialog.dismiss();
        mVideoView.start();
    }
}
