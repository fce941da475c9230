package it.brivario.meet.validator;

import android.util.Patterns;
import android.webkit.URLUtil;

public class SettingsValidator {

    /**
     * Only http and https URLs of a host name or an IP address are valid. Null is not valid.
     */
    public static boolean isValidUrl(String url) {
        return url != null && URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
