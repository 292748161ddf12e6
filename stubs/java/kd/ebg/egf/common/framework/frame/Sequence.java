/* Stand-in for the host platform's sequence generator: 14 digits, new on every call. */
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    public static String gen14Sequence() {
        return String.format("%014d", SEQUENCE.incrementAndGet());
    }
}
