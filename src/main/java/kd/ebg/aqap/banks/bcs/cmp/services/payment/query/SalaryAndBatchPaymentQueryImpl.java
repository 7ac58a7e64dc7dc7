package kd.ebg.aqap.banks.bcs.cmp.services.payment.query;

import kd.bos.dataentity.resource.ResManager;

/**
 * 批量代发/批量转账结果查询: asks for the state of a batch by its batch number, the sequence that
 * the batch message sent in its head, and sets it on each payment of the batch.
 */
public class SalaryAndBatchPaymentQueryImpl extends OtherAndSameBankPaymentQueryImpl {

    @Override
    public String getBizCode() {
        return "00003020104Q0214";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("00003020104Q0214 批量结果查询", "SalaryAndBatchPaymentQueryImpl_0", "ebg-aqap-banks-bcs-cmp", new Object[0]);
    }
}
