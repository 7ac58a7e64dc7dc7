// Stand-in for the host framework.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

/** The request context: the charset and bank parameters that the caller set. */
public class RequestContextUtils {
    private static String charset = "UTF-8";
    private static final Map<String, String> bankParameters = new HashMap<>();

    public static String getCharset() {
        return charset;
    }

    public static void setCharset(String value) {
        charset = value;
    }

    public static String getBankParameterValue(String key) {
        return bankParameters.get(key);
    }

    public static void setBankParameterValue(String key, String value) {
        bankParameters.put(key, value);
    }
}
