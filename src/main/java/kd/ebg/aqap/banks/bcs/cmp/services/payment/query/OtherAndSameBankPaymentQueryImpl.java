/*
 * Asks the bank for the result of an earlier transfer. pack sends the first payment's bank batch
 * sequence id as oriSeqNo under the transaction code from getBizCode(), so a subclass that
 * overrides only that method reuses the whole flow. parse checks the head code, throwing on
 * failure, and then writes the body's status and statusMsg onto every payment of the request.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.payment.query;

import java.io.InputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.utils.Packer;
import kd.ebg.aqap.banks.bcs.cmp.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.AbstractBankImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 同行/跨行转账结果查询: asks the bank for the state of an earlier transfer by the sequence that the
 * payment sent in its head.
 */
public class OtherAndSameBankPaymentQueryImpl extends AbstractBankImpl<BankPayRequest, EBBankPayResponse> implements IQueryPay {

    @Override
    public String recv(InputStream inputStream) {
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // Only the first payment's sequence is sent, so all payments of one request are expected
        // to share one bankBatchSeqId, as the batches built in Example do. An empty list throws
        // IndexOutOfBoundsException here.
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The code comes from getBizCode() rather than a literal, so
        // SalaryAndBatchPaymentQueryImpl's override sends 00003020104Q0214 through this same
        // method.
        Element root = Packer.buildHead(getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.getChildElement(root, "body");
        JDomUtils.addChild(body, "oriSeqNo", paymentInfo.getBankBatchSeqId());//原交易流水号
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    /**
     * status 0 is success, 1 failure and anything else still being processed; each payment of the
     * request takes that state with the bank's message.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        // The parsed root is kept because the body is read after the head check.
        Element root = JDomUtils.string2Root(responseMsg, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        // A failing code, such as "1_0004" when the bank holds nothing under that sequence,
        // throws, and the payments keep whatever state they had.
        if (!"0_0000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse
                    .getResponseMessage()));
        }
        Element body = root.getChild("body");
        String status = body.getChildTextTrim("status");
        // For example, status "2" maps to PROCESSING. A missing status element gives null from
        // getChildTextTrim, which matches neither "0" nor "1" and so also maps to PROCESSING.
        PaymentInfo.State state = "0".equals(status) ? PaymentInfo.State.SUCCESS
                : "1".equals(status) ? PaymentInfo.State.FAIL : PaymentInfo.State.PROCESSING;
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The bank answers for the whole sequence, so each row of a batch gets the same state and
        // message even if only some rows went to another bank.
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setState(state);
            paymentInfo.setBankMsg(body.getChildTextTrim("statusMsg"));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "00003020104Q0211";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("00003020104Q0211 转账结果查询", "OtherAndSameBankPaymentQueryImpl_0", "ebg-aqap-banks-bcs-cmp", new Object[0]);
    }
}
