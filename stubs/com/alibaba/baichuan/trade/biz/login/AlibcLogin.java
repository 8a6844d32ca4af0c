// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// sign-in. It signs in the account named by the system properties alibc.nick and alibc.openId, and
// refuses when alibc.nick is not set.
package com.alibaba.baichuan.trade.biz.login;

import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    public static final int NO_ACCOUNT = 2001;
    public static final int NOT_SIGNED_IN = 2002;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /**
     * The callback runs before this returns and no sign-in screen is shown, while the SDK opens a
     * Taobao sign-in page and answers later.
     */
    public void showLogin(AlibcLoginCallback callback) {
        String nick = System.getProperty("alibc.nick");
        if (TextUtils.isEmpty(nick)) {
            callback.onFailure(NO_ACCOUNT, "no account to sign in");
            return;
        }
        session = new Session(nick, System.getProperty("alibc.openId", ""));
        callback.onSuccess(0, session.getOpenId(), session.getNick());
    }

    public Session getSession() {
        return session;
    }

    public boolean isLogin() {
        return session != null;
    }

    public void logout(AlibcLoginCallback callback) {
        if (session == null) {
            callback.onFailure(NOT_SIGNED_IN, "nobody is signed in");
            return;
        }
        session = null;
        callback.onSuccess(0, null, null);
    }
}
