/*
 * Picks which payment implementation handles a payment and records the routing path taken.
 * getBusiImplInfo tests the business type in a fixed order: ordinary pay, then salary, then
 * capital allocation. For ordinary pay it splits on TotalCount into the batch, same-bank or
 * cross-bank class, and passes the chosen class name to setImplClassName with the payment.
 * appendData runs that selection and then setPayRouteTrace, so the route entries added through
 * addRoute are already in place when the trace is set.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.services.payment.batch.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {
    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // The order of the tests matters: a payment is checked as ordinary pay before salary or
        // capital allocation, so the first type that matches decides the class.
        if (isPay(paymentInfo)) {
            // Example: TotalCount 3 goes to the batch class, while TotalCount 1 or less falls
            // through to the same-bank or cross-bank split.
            if (paymentInfo.getTotalCount() > 1) {//批量规则
                super.addRoute(false, "TotalCount", ">", "1");
                super.setImplClassName(paymentInfo, PaymentImpl.class.getName());
            } else {
                if (isSameBank(paymentInfo)) {//同行规则
                    super.addRoute(false, "TotalCount", "=", "1");
                    super.setImplClassName(paymentInfo, kd.ebg.aqap.banks.bcs.cmp.services.payment.samebank.PaymentImpl.class.getName());
                } else if (!isSameBank(paymentInfo)) {//跨行规则
                    super.addRoute(false, "TotalCount", "=", "1");
                    super.setImplClassName(paymentInfo, kd.ebg.aqap.banks.bcs.cmp.services.payment.otherbank.PaymentImpl.class.getName());
                }
            }
        } else if (isPay_for_salary(paymentInfo)) {
            super.setImplClassName(paymentInfo, kd.ebg.aqap.banks.bcs.cmp.services.payment.salary.PaymentImpl.class.getName());
        } else if (isPay_for_capital_allocation(paymentInfo)) {
            // Capital allocation reuses the same-bank single transfer class, and no route entry is
            // added for this branch or the salary one.
            super.setImplClassName(paymentInfo, kd.ebg.aqap.banks.bcs.cmp.services.payment.samebank.PaymentImpl.class.getName());
        } else {
            // Any other business type stops here with a service exception whose message includes
            // the sub-business type.
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。",
                            "PretreatmentImpl_0",
                            "ebg-aqap-banks-bcs-cmp",
                            new Object[0]), paymentInfo.getSubBizType()));
        }
        return busiImplInfo;

    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        getBusiImplInfo(paymentInfo);
        super.setPayRouteTrace(paymentInfo);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment.
        return true;
    }
}
