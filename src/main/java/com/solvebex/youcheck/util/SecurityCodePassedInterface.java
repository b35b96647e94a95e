/*
 * Callback that SecurityCodeUtil calls each time the passcode dialog is passed.
 */
package com.solvebex.youcheck.util;

public interface SecurityCodePassedInterface {

    void showBlockedData();

}
