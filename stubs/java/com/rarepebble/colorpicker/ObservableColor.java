package com.rarepebble.colorpicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.rarepebble.colorpicker's ObservableColor (the library is served in no version):
 * the colour that a ColorPickerView edits, which tells its observers of each change.
 */
public class ObservableColor {
    int color;
    final List<ColorObserver> observers = new ArrayList<>();

    void set(int color) {
        this.color = color;
        for (ColorObserver observer : observers) observer.updateColor(this);
    }
}
