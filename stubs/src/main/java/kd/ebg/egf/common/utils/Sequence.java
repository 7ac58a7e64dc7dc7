// Stand-in for the host framework.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong last = new AtomicLong(System.currentTimeMillis());

    /** A number not handed out before in this process. */
    public static String genSequence() {
        return String.valueOf(last.incrementAndGet());
    }
}
