// Stand-in for the host framework.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.AbstractBankImpl;

public abstract class AbstractPayImpl extends AbstractBankImpl<BankPayRequest, EBBankPayResponse> {
    public abstract int getBatchSize();

    public abstract Class<? extends IQueryPay> defaultQueryClass();

    public abstract boolean match(PaymentInfo paymentInfo);
}
