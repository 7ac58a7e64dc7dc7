package kd.ebg.aqap.banks.bcs.cmp.services.payment.batch;

import kd.bos.dataentity.resource.ResManager;

/**
 * 批量转账: the salary class already sends the batch message as an ordinary transfer (tfrType 1),
 * with its detail file uploaded first, and both share the batch status query.
 */
public class PaymentImpl extends kd.ebg.aqap.banks.bcs.cmp.services.payment.salary.PaymentImpl {

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("00003020104B0214 批量转账",
                "PaymentImpl_0",
                "ebg-aqap-banks-bcs-cmp",
                new Object[0]);
    }
}
