/* Stand-in for the host platform's bank account bean. */
package kd.ebg.egf.common.model.acnt;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankAcnt {

    private String accNo;
}
