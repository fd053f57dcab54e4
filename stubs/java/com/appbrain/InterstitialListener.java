// Stand-in for AppBrain's InterstitialListener.
package com.appbrain;

public interface InterstitialListener {

    void onPresented();

    void onClick();

    void onDismissed(boolean openedAppStore);

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    enum InterstitialError {
        NO_FILL,
        NETWORK_ERROR
    }
}
