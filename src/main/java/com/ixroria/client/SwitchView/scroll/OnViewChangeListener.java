/*
 * Callback interface whose single method receives an int identifying a view.
 */
package com.ixroria.client.SwitchView.scroll;

public abstract interface OnViewChangeListener {
	public abstract void OnViewChange(int view);
}
