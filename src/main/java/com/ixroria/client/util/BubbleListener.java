package com.ixroria.client.util;

/**
 * Told by a PlayBubble when its clip starts, ends, is stopped or cannot be played.
 */
public interface BubbleListener {

	public void playStart(PlayBubble playBubble);

	public void playCompletion(PlayBubble playBubble);

	public void playStoped(PlayBubble playBubble);

	public void playFail(PlayBubble playBubble);
}
