/*
 * Starts VideoViewer three times and checks how it handles its VideoView. Without a vidUri extra,
 * no URI is set and no dialog is shown. With a URI, a "Loading..." progress dialog shows until the
 * prepared callback dismisses it and playback starts, and completion finishes the activity. An
 * error callback returns true and shows an alert, and only that alert's neutral button finishes
 * the activity. The listeners are called directly through ShadowVideoView, since Robolectric plays
 * no media.
 */
package net.fenlalin.healthscotland.readysteadybaby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Job 12. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {

    /**
     * setup takes each new activity through create, start and resume, as a launch does.
     */
    private VideoViewer start(Intent intent) {
        return Robolectric.buildActivity(VideoViewer.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndFinishesWhenItEndsOrFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewer.class);
        VideoViewer withoutUri = start(intent);
        assertNull(shadowOf((VideoView) withoutUri.findViewById(R.id.videoView)).getVideoURIString());
        assertNull(ShadowDialog.getLatestDialog());

        VideoViewer viewer = start(intent.putExtra("vidUri", "file:///sdcard/scan.mp4"));
        ShadowVideoView video = shadowOf((VideoView) viewer.findViewById(R.id.videoView));
        assertEquals("file:///sdcard/scan.mp4", video.getVideoURIString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf((ProgressDialog) loading).getMessage());
        assertTrue(loading.isShowing());
        // A null MediaPlayer is passed, so the listener must not rely on it.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(viewer.isFinishing());

        VideoViewer failing = start(intent);
        // The what code 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN.
        assertTrue(shadowOf((VideoView) failing.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertFalse(failing.isFinishing());
        error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // AlertDialog runs a button's listener from a message posted to the main looper, so
        // nothing happens until the looper is idled.
        shadowOf(getMainLooper()).idle();
        assertTrue(failing.isFinishing());
    }
}
