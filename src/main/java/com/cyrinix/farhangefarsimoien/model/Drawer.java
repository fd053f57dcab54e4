/*
 * Holds a drawer item's id and icon resource; only the icon is read back.
 */
package com.cyrinix.farhangefarsimoien.model;

public class Drawer {
    private final int id;
    private final int iconId;

    public Drawer(int id, int iconId) {
        this.id = id;
        this.iconId = iconId;
    }

    public int getIconId() {
        return iconId;
    }
}
