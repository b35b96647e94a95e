/*
 * Three outcome callbacks for agreeing to terms and conditions, none carrying data.
 */
package com.solvebex.youcheck.request.listeners;

public interface AgreeTaCListener {

    void onFinishedAgreeTaC();

    void onFailureAgreeTaC();

    void onErrorAgreeTaC();

}
