/*
 * Reports how many bytes have loaded so far and the expected total.
 */
package com.sydalix.quercircle.interfaces;

public interface Progress {
    long getLoadedBytes();
    long getTotalBytes();
}
