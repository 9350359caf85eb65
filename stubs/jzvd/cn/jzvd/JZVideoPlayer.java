/*
 * Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayer (the app used a modified copy with
 * setOnFirstPlayerListener): a small replacement, a FrameLayout with Android's own VideoView, the
 * cover image, a title and a play control.
 */
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class JZVideoPlayer extends FrameLayout {
    public ImageView thumbImageView;
    private final VideoView videoView;
    private final ImageView startButton;
    private final TextView titleTextView;
    private String url;
    /** Whether the current URL has been started once. */
    private boolean started;
    private OnFirstPlayerListener onFirstPlayerListener;

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setPadding(16, 8, 16, 8);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        // A tap on the playing video pauses it.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    startButton.setVisibility(VISIBLE);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startButton.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * @param screen  the screen mode (1 = in a list); this player has only the one
     * @param objects objects[0] is the title
     */
    public void setUp(String url, int screen, Object... objects) {
        titleTextView.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
        if (url.equals(this.url)) {
            return;
        }
        this.url = url;
        started = false;
        videoView.stopPlayback();
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    /** l.onChange(true) on the first start of the current URL, onChange(false) on later starts. */
    public void setOnFirstPlayerListener(OnFirstPlayerListener l) {
        onFirstPlayerListener = l;
    }

    private void start() {
        if (!started) {
            videoView.setVideoURI(Uri.parse(url));
        }
        thumbImageView.setVisibility(GONE);
        startButton.setVisibility(GONE);
        videoView.start();
        boolean first = !started;
        started = true;
        if (onFirstPlayerListener != null) {
            onFirstPlayerListener.onChange(first);
        }
    }

    /** Nothing here goes full screen or to a tiny window, so Back is never consumed. */
    public static boolean backPress() {
        return false;
    }
}
