/*
 * Registration outcome callbacks: success passes a RegisterModel, error passes RegisterErrors; the
 * no-data failure method is onFailRegister.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.RegisterErrors;
import com.solvebex.youcheck.request.models.RegisterModel;

public interface RegisterListener {

    void onFinishedRegister(RegisterModel registerModel);

    void onFailRegister();

    void onErrorRegister(RegisterErrors errors);

}
