// Stand-in for AppBrain's InterstitialBuilder: no ad network; preload reports loaded, show presents and dismisses at once, all on the main looper.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdId adId;
    private InterstitialListener listener;
    private Runnable onDoneCallback;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDoneCallback) {
        this.onDoneCallback = onDoneCallback;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        return this;
    }

    /**
     * context and adId are ignored and true is always returned, whereas AppBrain's show can return
     * false when it has no ad to present.
     */
    public boolean show(Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPresented();
                    listener.onDismissed(false);
                }
                if (onDoneCallback != null) {
                    onDoneCallback.run();
                }
            }
        });
        return true;
    }
}
