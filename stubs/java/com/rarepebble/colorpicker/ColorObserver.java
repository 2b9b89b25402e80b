package com.rarepebble.colorpicker;

/**
 * Stand-in for com.rarepebble.colorpicker's ColorObserver (the library is served in no version):
 * told of each change of the picker's colour.
 */
public interface ColorObserver {
    void updateColor(ObservableColor observableColor);
}
