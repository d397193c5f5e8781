/*
 * Stand-in for Ease of the com.daasuu.ei easing library, which no registry this build reaches
 * serves; shinebutton 0.1.7 needs it. Only the ease shinebutton uses.
 */
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
