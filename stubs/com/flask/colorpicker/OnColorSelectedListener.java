package com.flask.colorpicker;

/**
 * Stand-in for the colour-picker library's on-selected listener: told each colour the user
 * chooses.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
