package com.rennotix.image.mosaic.common;

import com.google.gson.Gson;
import com.rennotix.image.mosaic.ads.AdConfig;
import com.rennotix.image.mosaic.loginAndVip.model.User;
import com.rennotix.image.mosaic.util.SpUtils;

/**
 * The signed-in user, kept as JSON in the app's preferences so it survives restarts. A VIP user
 * has no ads: reading or saving one turns them off, logout turns them back on.
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private static UserManager instance;
    private User curUser;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** Reads the saved user back; SpUtils must be initialized (App does it). */
    public void init() {
        String json = SpUtils.get().getString(KEY_USER, null);
        curUser = json == null ? null : new Gson().fromJson(json, User.class);
        if (isVip()) {
            AdConfig.adEnabled = false;
        }
    }

    public User getCurUser() {
        return curUser;
    }

    public boolean isLogin() {
        return curUser != null;
    }

    public boolean isVip() {
        return curUser != null && curUser.getIsVip() == 1;
    }

    public void saveUser(User user) {
        curUser = user;
        SpUtils.get().putString(KEY_USER, new Gson().toJson(user));
        if (isVip()) {
            AdConfig.adEnabled = false;
        }
    }

    public void logout() {
        curUser = null;
        SpUtils.get().remove(KEY_USER);
        AdConfig.adEnabled = true;
    }
}
