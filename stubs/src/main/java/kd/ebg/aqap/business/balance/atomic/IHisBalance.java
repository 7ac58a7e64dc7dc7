// Stand-in for the host framework.
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

public interface IHisBalance {
    /** The earliest start date that the service accepts. */
    LocalDate limitDate();
}
