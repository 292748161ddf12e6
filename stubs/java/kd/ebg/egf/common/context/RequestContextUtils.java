/* Stand-in for the host platform's per-thread request context: the charset and the bank parameters, set by the host. */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContextUtils {

    private static final ThreadLocal<String> CHARSET = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, String>> PARAMETERS = ThreadLocal.withInitial(HashMap::new);

    public static String getCharset() {
        return CHARSET.get();
    }

    public static void setCharset(String charset) {
        CHARSET.set(charset);
    }

    public static String getBankParameterValue(String name) {
        return PARAMETERS.get().get(name);
    }

    public static void setBankParameterValue(String name, String value) {
        PARAMETERS.get().put(name, value);
    }
}
