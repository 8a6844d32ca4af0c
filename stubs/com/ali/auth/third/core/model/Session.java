// Stand-in for the trade SDK (a sign-in and payment service, not served by any registry):
// the signed-in account.
package com.ali.auth.third.core.model;

public class Session {
    private final String nick;
    private final String openId;

    public Session(String nick, String openId) {
        this.nick = nick;
        this.openId = openId;
    }

    public String getNick() {
        return nick;
    }

    public String getOpenId() {
        return openId;
    }
}
