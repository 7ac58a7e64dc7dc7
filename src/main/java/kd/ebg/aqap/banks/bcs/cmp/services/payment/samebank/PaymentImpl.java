package kd.ebg.aqap.banks.bcs.cmp.services.payment.samebank;

import kd.bos.dataentity.resource.ResManager;

/**
 * 同行转账, also used for capital allocation. The bank's single-transfer message tells same-bank
 * from cross-bank by its bankFlag, so packing, parsing and the status query are the cross-bank
 * class's.
 */
public class PaymentImpl extends kd.ebg.aqap.banks.bcs.cmp.services.payment.otherbank.PaymentImpl {

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("00003020104B0211 同行转账",
                "PaymentImpl_1",
                "ebg-aqap-banks-bcs-cmp",
                new Object[0]);
    }
}
