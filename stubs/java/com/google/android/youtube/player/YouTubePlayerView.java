// Stand-in for the YouTube player library (not the real one): a plain renderer that shows as text
// what it was told to play, and reports an error for an empty id, as a player that cannot load a
// video does. No video is fetched.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Success is reported always and at once, with wasRestored false; the real view can report
        // onInitializationFailure instead.
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;

        public void setFullscreenControlFlags(int flags) {
        }

        public void setFullscreen(boolean fullscreen) {
        }

        public void loadVideo(String videoId) {
            play("video", videoId);
        }

        public void loadPlaylist(String playlistId) {
            play("playlist", playlistId);
        }

        public void pause() {
            append(", paused");
        }

        public void release() {
            append(", released");
        }

        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        private void play(String kind, String id) {
            if (id != null && !id.isEmpty()) {
                setText("Playing " + kind + " " + id);
            } else {
                setText("Cannot play " + kind);
                if (stateListener != null) {
                    stateListener.onError(ErrorReason.NOT_PLAYABLE);
                }
            }
        }
    }
}
