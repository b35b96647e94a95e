package com.solvebex.youcheck;

import android.app.Application;

import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.util.PreferencesManager;
import com.crashlytics.android.Crashlytics;
import com.ixsafen.android.sdk.capture.Ixsafen;
import com.ixsafen.android.sdk.capture.IxsafenFactory;

import io.fabric.sdk.android.Fabric;

/**
 * Process-wide state shared by the whole app. The static instance is only set in onCreate, so
 * getInstance returns null before that runs.
 */
public class App extends Application {
    public static App instance;
    public String token;
    public static PreferencesManager preferencesManager;

    /**
     * Flag to check if the app is unlocked or not, if the value is true the user is unlocked
     */
    public boolean isAppUnlocked = false;

    /**
     * Flag to check if the App is on offline mode or not
     */
    public boolean isOfflineMode = false;

    /**
     * Instance of the logged in user
     */
    public UserModel userModel;

    public Ixsafen ixsafen;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Must be assigned before the PreferencesManager is built, because that constructor
        // receives this instance.
        instance = this;
        preferencesManager = new PreferencesManager(instance);
        // Restores the token saved by setToken, so a signed-in user stays signed in across process
        // restarts.
        this.token = PreferencesManager.getUserToken();
        ixsafen = IxsafenFactory.create(getApplicationContext()).getClient();
    }

    /**
     * Get an instance of the ixsafen sdk
     *
     * @return the ixsafen client
     */
    public Ixsafen getIxsafenInstance() {
        return ixsafen;
    }

    /***
     * This sets the current user and saves it.
     */
    public void setCurrentUser(UserModel userModel) {
        this.userModel = userModel;
        PreferencesManager.setSavedUserModel(userModel);
    }

    /**
     * This gets the current user; if it is null and the app is in offline mode it loads the saved one
     *
     * @return UserModel
     */
    public UserModel getUserModel() {
        // The saved user is only loaded in offline mode. Once loaded, it stays cached in the field
        // for later calls.
        if (userModel == null && getInstance().isOfflineMode) {
            userModel = PreferencesManager.getSavedUserModel();
        }

        return userModel;
    }

    /**
     * This removes the token
     */
    public void removeToken() {
        // Storing an empty string makes getToken return "" rather than a bare "Token " prefix.
        setToken("");
    }

    /**
     * Returns the api token with the Token Word, or an empty string in case there is no token
     *
     * @return the authorization value
     */
    public String getToken() {
        // Example: a token of "abc" gives "Token abc"; a null or empty token gives "".
        if (token == null || token.isEmpty()) {
            return "";
        } else {
            return "Token " + token;
        }
    }

    /**
     * Sets the API token to save it in the memory and to use it to do requests
     *
     * @param token API token
     */
    public void setToken(String token) {
        // Updates memory and storage together so the two never disagree after a restart.
        this.token = token;
        PreferencesManager.setUserToken(token);
    }

    public boolean getIsAppUnlocked() {
        return isAppUnlocked;
    }

    public void setIsAppUnlocked(boolean appUnlocked) {
        this.isAppUnlocked = appUnlocked;
    }

    public boolean getIsOfflineMode() {
        return isOfflineMode;
    }

    public void setIsOfflineMode(boolean offlineMode) {
        this.isOfflineMode = offlineMode;
    }
}
