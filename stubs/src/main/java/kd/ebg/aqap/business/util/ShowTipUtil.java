// Stand-in for the host framework.
package kd.ebg.aqap.business.util;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String message) {
        return "bank code " + code + ": " + message;
    }
}
