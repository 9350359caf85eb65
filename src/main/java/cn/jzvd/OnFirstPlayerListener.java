/*
 * Callback that reports a boolean first-player state change.
 */
package cn.jzvd;

public interface OnFirstPlayerListener {
    public void onChange(boolean isFirstPlayer);
}
