package com.petterp.floatingx.assist;

/**
 * Stand-in for the floating-window library's gravity type: the constants that AdSwitches names.
 */
public enum FxGravity {
    LEFT_OR_TOP,
    RIGHT_OR_TOP
}
