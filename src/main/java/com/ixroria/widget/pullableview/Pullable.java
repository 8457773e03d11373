package com.ixroria.widget.pullableview;

/**
 * Asked whether a downward or upward pull may start on this content.
 */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
