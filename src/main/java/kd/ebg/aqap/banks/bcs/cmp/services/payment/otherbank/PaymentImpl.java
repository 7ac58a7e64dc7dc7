/*
 * Builds and sends a single cross-bank transfer request under business code 00003020104B0211. pack
 * takes the first payment of the request and fills an XML body under the header from
 * Packer.buildHead. It serializes the XML with the request context charset and wraps it with
 * Packer.buildCommonMsg. recv passes the raw reply through Parser.parseRecvMsg before parse hands
 * it to Parser.payResponse, and status queries go through OtherAndSameBankPaymentQueryImpl. match
 * returns false; PretreatmentImpl selects this class by name for single payments it does not treat
 * as same-bank.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.payment.otherbank;

import java.io.InputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.services.payment.query.OtherAndSameBankPaymentQueryImpl;
import kd.ebg.aqap.banks.bcs.cmp.utils.Packer;
import kd.ebg.aqap.banks.bcs.cmp.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 跨行转账
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return OtherAndSameBankPaymentQueryImpl.class;
    }

    @Override
    public String recv(InputStream inputStream) {
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        /**
         * 拼装报文
         */
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is sent, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // The business code passed here matches the one returned by getBizCode, and the bank batch
        // sequence id goes into the header.
        Element root = Packer.buildHead("00003020104B0211", paymentInfo.getBankBatchSeqId());
        Element body = JDomUtils.getChildElement(root, "body");
        // The flag is read from is2SameBank on the payment itself rather than from the class
        // choice, so a payment reporting same-bank sends 1 here.
        JDomUtils.addChild(body, "bankFlag", paymentInfo.is2SameBank() ? "1" : "2");//1：同行2：跨行
        JDomUtils.addChild(body, "urgentFlag", paymentInfo.is2Urgent() ? "1" : "0");//1：紧急 0：普通
        JDomUtils.addChild(body, "rcvBankNo", paymentInfo.getIncomeCnaps());//行号
        JDomUtils.addChild(body, "rcvBankName", paymentInfo.getIncomeBankName());//行名
        JDomUtils.addChild(body, "currency", paymentInfo.getCurrency());//币种
        JDomUtils.addChild(body, "payAcctNo", paymentInfo.getAccNo());//付款账号
        JDomUtils.addChild(body, "payAcctName", paymentInfo.getAccName());//付款户名
        JDomUtils.addChild(body, "payAsacNo", "");//分账户号
        JDomUtils.addChild(body, "payAsacName", "");//分账户号名称
        // toPlainString keeps the amount out of exponent form; for example, a value held as 1E+3
        // is written as 1000.
        JDomUtils.addChild(body, "amt", paymentInfo.getAmount().toPlainString());//金额
        JDomUtils.addChild(body, "rcvAcctNo", paymentInfo.getIncomeAccNo());//收款账号
        JDomUtils.addChild(body, "rcvAcctName", paymentInfo.getIncomeAccName());//收款户名
        JDomUtils.addChild(body, "tfrType", "1");//转账类型 ：1:普通 2 代扣清算 3 工资 4 代付此处暂不支持写死为1
        JDomUtils.addChild(body, "summary", paymentInfo.getExplanation());//摘要
        // The same explanation text fills both summary and postscript.
        JDomUtils.addChild(body, "postscript", paymentInfo.getExplanation());//附言

        // The charset comes from the current request context, so the encoding of the XML string
        // follows that setting.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        return Parser.payResponse(bankPayRequest, responseMsg);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "00003020104B0211";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("00003020104B0211 跨行转账",
                "PaymentImpl_2",
                "ebg-aqap-banks-bcs-cmp",
                new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
