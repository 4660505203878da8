/*
 * Static helpers that each build one Android framework object, either a MediaCodec crypto pattern
 * or a media-metrics event builder, or that set a window's display-cutout mode. The caller gets
 * back the new object and configures it further.
 */
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.WindowManager;

public final /* synthetic */ class zzf$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ MediaCodec.CryptoInfo.Pattern m(int i, int i2) {
        // The first argument is the number of encrypted blocks and the second the number of clear
        // blocks in each repeating pattern.
        return new MediaCodec.CryptoInfo.Pattern(i, i2);
    }

    public static /* synthetic */ PlaybackStateEvent.Builder m_4() {
        return new PlaybackStateEvent.Builder();
    }

    public static /* synthetic */ PlaybackErrorEvent.Builder m_2() {
        return new PlaybackErrorEvent.Builder();
    }

    public static /* synthetic */ PlaybackMetrics.Builder m_3() {
        return new PlaybackMetrics.Builder();
    }

    public static /* synthetic */ NetworkEvent.Builder m() {
        return new NetworkEvent.Builder();
    }

    public static /* synthetic */ TrackChangeEvent.Builder m(int i) {
        // The argument is the track type that the new builder describes.
        return new TrackChangeEvent.Builder(i);
    }

    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int i) {
        // Changes the given params object in place and returns nothing, so the caller must still
        // apply those params to its window.
        layoutParams.layoutInDisplayCutoutMode = i;
    }
}
