package kd.ebg.aqap.banks.bcs.cmp.utils;

import java.util.List;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 报文解析
 */
public class Parser {

    /**
     * Takes the eight-digit length frame of Packer.buildCommonMsg off the reply.
     */
    public static String parseRecvMsg(String msg) {
        return msg.substring(8);
    }

    /**
     * Reads the head's return code and message; "0_0000" is success.
     */
    public static BankResponse parser(Element root) {
        Element head = JDomUtils.getChildElement(root, "head");
        BankResponse bankResponse = new BankResponse();
        bankResponse.setResponseCode(head.getChildTextTrim("retCode"));
        bankResponse.setResponseMessage(head.getChildTextTrim("retMsg"));
        return bankResponse;
    }

    /**
     * On "0_0000" every payment of the request is submitted to the bank, otherwise each fails with
     * the bank's code and message.
     */
    public static EBBankPayResponse payResponse(BankPayRequest bankPayRequest, String responseMsg) {
        BankResponse bankResponse = parser(JDomUtils.string2Root(responseMsg, RequestContextUtils.getCharset()));
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        for (PaymentInfo paymentInfo : paymentInfos) {
            if ("0_0000".equals(bankResponse.getResponseCode())) {
                paymentInfo.setState(PaymentInfo.State.SUBMITTED);
                paymentInfo.setBankMsg(bankResponse.getResponseMessage());
            } else {
                paymentInfo.setState(PaymentInfo.State.FAIL);
                paymentInfo.setBankMsg(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(),
                        bankResponse.getResponseMessage()));
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
