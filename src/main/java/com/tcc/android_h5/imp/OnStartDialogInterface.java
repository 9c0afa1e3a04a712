/*
 * Declares two no-argument hooks, start and cancel, for implementers.
 */
package com.tcc.android_h5.imp;

public interface OnStartDialogInterface {
    void start();

    void cancel();

}
