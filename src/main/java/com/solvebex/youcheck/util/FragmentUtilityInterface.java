/*
 * Callbacks a host activity offers its fragments for switching, popping and clearing fragments,
 * showing terms, logging out and going back. BaseInteractor casts its Context to this type to
 * clear the back stack after dropping the session token.
 */
package com.solvebex.youcheck.util;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface FragmentUtilityInterface {

    void switchFragment(int fragmentId, @Nullable Bundle args);

    void shouldShowTaC(boolean shouldShowForRegister, boolean shouldShowOnlyForUpdate, boolean shouldEnableScrolling);

    void popFragmentFromBackstack(String tag);

    void doLogout(@Nullable Bundle args);

    void popThemAllAndStartFragment(int fragmentId, @Nullable Bundle args);

    void back();

    void doLogoutIntoInfoScreen();

    void showBackNavigationIcon(boolean show);

    void backAndFinish();
}
