/*
 * Declares an empty public class, with its unused-code warnings suppressed.
 */
package com.cyrinix.farhangefarsimoien.ui;

@SuppressWarnings("unused")
public class PlaceHolder {
}
