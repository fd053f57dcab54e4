/*
 * Keeps the toolbar's content description in step with the drawer. It starts with the closed text
 * and switches on each open and close callback, while slide and state changes are ignored. The
 * constructor takes the DrawerLayout but does not register with it, so the caller must add this as
 * a listener for any switching to happen.
 */
package com.cyrinix.farhangefarsimoien.util.drawer;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

// the listener of the drawer at the end side: tells the toolbar whether the drawer is open
public class EndDrawerToggle implements DrawerLayout.DrawerListener {
    private final Toolbar toolbar;
    private final String openDescription;
    private final String closeDescription;

    public EndDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.toolbar = toolbar;
        // Both texts are read once here, so later locale changes do not reach them.
        this.openDescription = activity.getString(openDrawerContentDescRes);
        this.closeDescription = activity.getString(closeDrawerContentDescRes);
        toolbar.setContentDescription(closeDescription);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        toolbar.setContentDescription(openDescription);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        toolbar.setContentDescription(closeDescription);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
