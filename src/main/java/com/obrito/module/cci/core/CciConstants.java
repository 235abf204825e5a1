/*
 * Card-side codes: strings for the JS bridge, ints for the scan activity and RecognizeResult.
 */
package com.obrito.module.cci.core;

public class CciConstants {
    public static final String PIC_TYPE_FRONT = "front";
    public static final String PIC_TYPE_BACK = "back";

    public static final int CARD_FRONT = 1;
    public static final int CARD_BACK = 2;


}
