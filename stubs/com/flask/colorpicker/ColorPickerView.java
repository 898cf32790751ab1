package com.flask.colorpicker;

/**
 * Stand-in for the colour-picker library's picker view; only its wheel types are used here.
 */
public class ColorPickerView {

    /**
     * The wheel types; the stand-in shows every one as the same list of colours.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }
}
