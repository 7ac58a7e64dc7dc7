// Stand-in for the host framework.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

import lombok.Data;

/** One payment: what the host hands in, and the route and state that the plug-in sets. */
@Data
public class PaymentInfo {
    public enum State { SUBMITTED, SUCCESS, FAIL, PROCESSING }

    private String subBizType;
    private int totalCount;
    private String bankBatchSeqId;
    private String accNo;
    private String accName;
    private String currency;
    private BigDecimal amount;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private String explanation;
    private boolean sameBank;
    private boolean urgent;
    private String implClassName;
    private String payRouteTrace;
    private State state;
    private String bankMsg;

    public boolean is2SameBank() {
        return sameBank;
    }

    public boolean is2Urgent() {
        return urgent;
    }
}
