// Stand-in for AppBrain's AdId: names an ad placement.
package com.appbrain;

public class AdId {

    public static final AdId LEVEL_COMPLETE = new AdId();

    private AdId() {
    }
}
