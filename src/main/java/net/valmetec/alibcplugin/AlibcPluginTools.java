/*
 * Static helpers: isTaokeOauthUrl matches http or https Taobao OAuth authorize and token URLs
 * without regard to case; nullToEmptyString turns null into "".
 */
package net.valmetec.alibcplugin;

import java.util.regex.Pattern;

public class AlibcPluginTools {
    public static boolean isTaokeOauthUrl(String url) {
        return Pattern.matches("^(?i)https?://oauth(\\.m)?\\.taobao\\.com/(authorize|token).*", url);
    }

    public static String nullToEmptyString(String str) {
        return str == null ? "" : str;
    }
}
