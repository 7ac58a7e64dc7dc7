// Stand-in for the host framework.
package kd.bos.dataentity.resource;

public class ResManager {
    /** Returns the default text; the stand-in keeps no translations. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
