/* Stand-in for the host platform's bank account bean. */
package kd.ebg.egf.common.model.acnt;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BankAcnt {

    private String accNo;
}
