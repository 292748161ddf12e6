/* Stand-in for the host platform's per-thread context: the account a request runs for, set by the host. */
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.model.acnt.BankAcnt;
import lombok.Data;

@Data
public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = new ThreadLocal<>();

    private BankAcnt acnt;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(EBContext context) {
        CONTEXT.set(context);
    }
}
