// Stand-in for the host framework.
package kd.ebg.egf.common.utils.string;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
