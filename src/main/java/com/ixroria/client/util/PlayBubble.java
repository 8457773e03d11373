/*
 * Wraps a MediaPlayer in an inflated bubble: a click starts playback when no player exists and
 * stops it otherwise, so the mediaPlayer field doubles as the playing state. startPlay prepares
 * asynchronously with the progress bar shown; once prepared, the clip starts, the wave animation
 * runs and the listener hears playStart. Completion, stop and failure all go through release,
 * which frees the player, nulls the field and restores the still wave icon before the listener is
 * told.
 */
package com.ixroria.client.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixroria.R;

/**
 * Voice clip bubble (layout audio_bubble). A tap plays the clip at the url from setAudioUrl and
 * runs the wave animation; a second tap stops it. The listener hears of start, completion, stop
 * and failure.
 */
public class PlayBubble extends LinearLayout {
	private String url = "";
	private MediaPlayer mediaPlayer;
	private BubbleListener bubbleListener;
	private LinearLayout layout_bubble_main;
	private ImageView img_bubble_wave;
	private ImageView img_audio_error;
	private TextView text_bubble_time;
	private ProgressBar progressbar_audio_prepareing;

	public PlayBubble(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.audio_bubble, this, true);
		layout_bubble_main = (LinearLayout) findViewById(R.id.layout_bubble_main);
		img_bubble_wave = (ImageView) findViewById(R.id.img_bubble_wave);
		img_audio_error = (ImageView) findViewById(R.id.img_audio_error);
		text_bubble_time = (TextView) findViewById(R.id.text_bubble_time);
		progressbar_audio_prepareing = (ProgressBar) findViewById(R.id.progressbar_audio_prepareing);
		layout_bubble_main.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A player exists from startPlay until release, including while it is still
				// preparing, so a tap during preparation stops it.
				if (mediaPlayer != null) {
					stopPlay();
				} else {
					startPlay();
				}
			}
		});
	}

	public void setBubbleListener(BubbleListener listener) {
		bubbleListener = listener;
	}

	/**
	 * time is the clip's length in seconds; 0 shows no length.
	 */
	public void setAudioUrl(String url, int time) {
		this.url = url;
		// Shown as the number followed by a double quote, e.g. 12 becomes 12".
		text_bubble_time.setText(time > 0 ? time + "\"" : "");
	}

	public String getUrl() {
		return url;
	}

	private void startPlay() {
		img_audio_error.setVisibility(View.GONE);
		progressbar_audio_prepareing.setVisibility(View.VISIBLE);
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					progressbar_audio_prepareing.setVisibility(View.GONE);
					mp.start();
					startWave();
					if (bubbleListener != null) {
						bubbleListener.playStart(PlayBubble.this);
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Frees the player first so the field is null again and the next tap starts a
					// new play.
					release();
					if (bubbleListener != null) {
						bubbleListener.playCompletion(PlayBubble.this);
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					fail();
					// Returning true marks the error as handled, so the player does not also call
					// the completion listener.
					return true;
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// setDataSource and the other setup calls can throw; that takes the same path as
			// onError, clearing the player and showing the error icon.
			fail();
		}
	}

	public void stopPlay() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			// stop can throw IllegalStateException in some player states; catching it lets release
			// and the listener still run.
			mediaPlayer.stop();
		} catch (Exception e) {
		}
		release();
		if (bubbleListener != null) {
			bubbleListener.playStoped(this);
		}
	}

	private void fail() {
		release();
		img_audio_error.setVisibility(View.VISIBLE);
		if (bubbleListener != null) {
			bubbleListener.playFail(this);
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		progressbar_audio_prepareing.setVisibility(View.GONE);
		img_bubble_wave.setImageResource(R.drawable.ic_bubble_normal);
	}

	private void startWave() {
		// bubble_anim is set as an image resource and started only when it loads as an
		// AnimationDrawable; otherwise it stays a still image.
		img_bubble_wave.setImageResource(R.anim.bubble_anim);
		Drawable d = img_bubble_wave.getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}
}
