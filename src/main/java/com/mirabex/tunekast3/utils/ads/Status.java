/*
 * Plain int codes. 1 to 9 are statuses reported to the listener, and 100 and 101 are its answers;
 * print maps a code to its constant's name.
 */
package com.mirabex.tunekast3.utils.ads;

/**
 * Statuses of an ad interstitial, as reported to an {@link AdStatusListener}, and the answers to
 * them.
 */
public class Status {

    public static final int RECEIVED = 1;
    public static final int FAILED_TO_RECEIVE = 2;
    public static final int FAILED_TO_SHOW = 4;
    public static final int STARTED = 5;
    public static final int FINISHED = 6;
    public static final int NO_MORE_PROVIDERS = 9;
    public static final int NOTHING = 100;
    public static final int DISPLAY = 101;

    public static String print(int status) {
        switch (status) {
            case RECEIVED: return "RECEIVED";
            case FAILED_TO_RECEIVE: return "FAILED_TO_RECEIVE";
            case FAILED_TO_SHOW: return "FAILED_TO_SHOW";
            case STARTED: return "STARTED";
            case FINISHED: return "FINISHED";
            case NO_MORE_PROVIDERS: return "NO_MORE_PROVIDERS";
            case NOTHING: return "NOTHING";
            case DISPLAY: return "DISPLAY";
            // Codes without a constant, such as 3, print as "STATUS_3".
            default: return "STATUS_" + status;
        }
    }
}
