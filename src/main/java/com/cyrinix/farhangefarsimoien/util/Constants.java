package com.cyrinix.farhangefarsimoien.util;

public class Constants {
    // turned on by SplashActivity as the ad configuration says
    public static boolean IS_GOOGLE_ADMOB = false;
    public static boolean IS_GOOGLE_APPBRAIN = false;
}
