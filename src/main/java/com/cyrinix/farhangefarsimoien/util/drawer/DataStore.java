/*
 * Builds the navigation drawer item lists for Persian and English. Both lists hold four items with
 * ids 1 to 4 in the same order and differ only in the first item's flag icon. Each call returns a
 * new list.
 */
package com.cyrinix.farhangefarsimoien.util.drawer;

import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Drawer;

import java.util.ArrayList;

public class DataStore {
    // Persian Language Drawer
    public static ArrayList<Drawer> getDrawersFa() {
        ArrayList<Drawer> drawers = new ArrayList<>();
        // Id 1 carries the language flag, and the other ids share icons across both languages.
        drawers.add(new Drawer(1, R.drawable.flag_fa));
        drawers.add(new Drawer(2, R.drawable.ico_faves));
        drawers.add(new Drawer(3, R.drawable.ico_rate));
        drawers.add(new Drawer(4, R.drawable.ico_policy));
        return drawers;
    }

    // English Language Drawer
    public static ArrayList<Drawer> getDrawersEn() {
        ArrayList<Drawer> drawers = new ArrayList<>();
        drawers.add(new Drawer(1, R.drawable.flag_en));
        drawers.add(new Drawer(2, R.drawable.ico_faves));
        drawers.add(new Drawer(3, R.drawable.ico_rate));
        drawers.add(new Drawer(4, R.drawable.ico_policy));
        return drawers;
    }
}
