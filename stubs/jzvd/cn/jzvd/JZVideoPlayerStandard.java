/*
 * Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayerStandard: the list-row player, the same as
 * the JZVideoPlayer replacement here.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
