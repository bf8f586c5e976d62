// Stand-in for the video-meeting SDK: the parameter block of a native player start.
package com.syrino.cmf;

import android.view.Surface;

public class AVPlayerParameters {
    public int nFlags;
    /** null = play in the background. */
    public Surface surface;
}
