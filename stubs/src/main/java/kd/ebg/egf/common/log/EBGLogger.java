// Stand-in for the host framework.
package kd.ebg.egf.common.log;

public class EBGLogger {
    private static final EBGLogger instance = new EBGLogger();

    public static EBGLogger getInstance() {
        return instance;
    }

    public EBGLogger getLogger(Class<?> type) {
        return this;
    }
}
