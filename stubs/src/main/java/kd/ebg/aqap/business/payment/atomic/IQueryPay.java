// Stand-in for the host framework.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/** Asks the bank for the state of earlier payments and sets it on them. */
public interface IQueryPay {
    EBBankPayResponse doBiz(BankPayRequest request);
}
