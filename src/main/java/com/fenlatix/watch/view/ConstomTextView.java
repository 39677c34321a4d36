package com.fenlatix.watch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.watch.R;
import com.fenlatix.watch.util.Logger;
import com.fenlatix.watch.util.LoggerProvider;
import com.library.text.RichTextHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The content of one chat bubble, from a list of items: each a map with "type" ("text", "image"
 * or "voice") and "value" (the text, or the address of the picture or sound: a URL or a local
 * path); a voice item is put at the "align" side and plays on a tap. A RichTextHelper in the tag
 * renders the texts.
 */
public class ConstomTextView extends LinearLayout {
    private final Logger logger = LoggerProvider.getLogger(this);
    private MediaPlayer player;
    private AnimationDrawable playing;

    public ConstomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setText(ArrayList<HashMap<String, Object>> items) {
        // Any player left from the previous items is freed before their views are removed.
        release();
        removeAllViews();
        // items must not be null. A null value shows as "".
        for (HashMap<String, Object> item : items) {
            Object value = item.get("value");
            String text = value == null ? "" : value.toString();
            // An unknown or missing type shows as text.
            if ("image".equals(item.get("type")))
                addImage(text);
            else if ("voice".equals(item.get("type")))
                addVoice(text, "right".equals(item.get("align")));
            else
                addText(text);
        }
    }

    private void addText(String text) {
        TextView view = new TextView(getContext());
        // The RichTextHelper must be in the tag before setText; otherwise texts stay plain. The
        // movement method makes links in the rich text react to taps.
        if (getTag() instanceof RichTextHelper) {
            view.setText(((RichTextHelper) getTag()).toRichText(text));
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else
            view.setText(text);
        addView(view);
    }

    private void addImage(final String address) {
        final ImageView view = new ImageView(getContext());
        view.setAdjustViewBounds(true);
        addView(view);
        // Loading runs off the main thread. The bitmap is then set through view.post, because
        // views may only be changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A leading "/" means a local file; anything else is opened as a URL. The stream
                // is closed either way.
                try (InputStream in = address.startsWith("/") ? new FileInputStream(address) : new URL(address).openStream()) {
                    // decodeStream gives null for data it cannot decode, and the image view then
                    // stays empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A failed load is only logged, and the empty image view stays in the bubble.
                    logger.error("addImage()", address + ": " + e);
                }
            }
        }).start();
    }

    private void addVoice(final String address, boolean right) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.drawable.voice_playing);
        view.setContentDescription(getContext().getString(R.string.play_voice));
        // The cast throws unless R.drawable.voice_playing is an animation-list.
        final AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = right ? Gravity.RIGHT : Gravity.LEFT;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // player is shared by all voice items here. So a tap on any item while a sound
                // plays stops it, and the next tap plays.
                if (player != null)
                    stopAnimation();
                else
                    play(address, animation);
            }
        });
        addView(view, params);
    }

    private void play(String address, final AnimationDrawable animation) {
        // play only runs when player is null, so a held player is never overwritten before
        // release.
        player = new MediaPlayer();
        playing = animation;
        // The sound and the animation start together only once preparation ends. prepareAsync
        // keeps the main thread free meanwhile.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                animation.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the sound, the animation returns to its first frame and the player
                // is freed.
                stopAnimation();
            }
        });
        try {
            player.setDataSource(address);
            player.prepareAsync();
        } catch (Exception e) {
            logger.error("play()", address + ": " + e);
            stopAnimation();
        }
    }

    /** Stops a sound that plays and its animation. */
    public void stopAnimation() {
        if (playing != null) {
            playing.stop();
            // Back to frame 0, the icon's resting picture.
            playing.selectDrawable(0);
            playing = null;
        }
        // Stopping also frees the player, so both a stop and the end of a sound leave player null.
        release();
    }

    /** Frees the player. */
    public void release() {
        // Does nothing when no player is held, so it may be called repeatedly.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
