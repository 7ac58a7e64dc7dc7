// Stand-in for the host framework.
package kd.ebg.aqap.common.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A bank account of the enterprise. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BankAcnt {
    private String accNo;
    private String accName;
}
