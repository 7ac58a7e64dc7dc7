/*
 * Sends a payroll batch under business code 00003020104B0214 as an uploaded detail file plus a
 * request message that names that file. pack turns each payment into a row and sums the amounts.
 * It uploads the rows and a column header through ProxyUpload as batchSeqId.xlsx, and only after
 * that builds the XML. The XML carries that file name, the total amount and count, and the first
 * payment's payer account and summary. recv and parse handle the reply,
 * SalaryAndBatchPaymentQueryImpl handles later status checks, and getBatchSize caps a batch at 300
 * payments.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.payment.salary;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.services.payment.ProxyUpload;
import kd.ebg.aqap.banks.bcs.cmp.services.payment.query.SalaryAndBatchPaymentQueryImpl;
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

import org.apache.commons.codec.binary.Base64;
import org.jdom2.Element;

/**
 * 工资发放
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public String recv(InputStream inputStream){
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    /**
     * 最大笔数
     */
    @Override
    public int getBatchSize() {
        return 300;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryAndBatchPaymentQueryImpl.class;
    }

    /**
     * 上传明细附件并拼装批量代发报文
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The payer account, currency, batch number and summary for the whole batch all come from
        // the first payment, and an empty list makes get(0) throw.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // Running total over all rows; for example, amounts 100.50 and 200 give a totalAmt of
        // 300.50.
        BigDecimal totalAmt = BigDecimal.ZERO;
        List<Map<String, String>> cellValues = new LinkedList<>();
        /**
         * 拼装附件
         */
        for (PaymentInfo info : paymentInfos) {
            // Keys 0 to 4 are column positions that match the five pipe-separated header fields,
            // and the phone column is left empty.
            Map<String, String> cell = new HashMap<String, String>();
            cell.put("0", info.getIncomeAccNo());
            cell.put("1", info.getIncomeAccName());
            cell.put("2", info.getAmount().toPlainString());
            cell.put("3", "");
            cell.put("4", info.getExplanation());
            cellValues.add(cell);
            totalAmt = totalAmt.add(info.getAmount());
        }
        String excelHeader = ResManager.loadKDString("收款账号|收款户名|收款金额|收款人手机号|摘要",
                "PaymentImpl_3",
                "ebg-aqap-banks-bcs-cmp",
                new Object[0]);

        // The same name goes into file_name below, which ties the message to the uploaded file;
        // for example, batch id B001 gives B001.xlsx.
        String fileName = paymentInfo.getBankBatchSeqId() + ".xlsx";
        ProxyUpload proxyUpload = new ProxyUpload();
        // Rows are serialized to JSON and then Base64-encoded; the header is encoded as UTF-8, like
        // the rows.
        proxyUpload.setFileContent(Base64.encodeBase64String(JSON.toJSONBytes(cellValues)));
        proxyUpload.setExcelHeader(Base64.encodeBase64String(excelHeader.getBytes(StandardCharsets.UTF_8)));
        // The upload runs before the request message is assembled, so the file is sent ahead of
        // the message that names it.
        proxyUpload.doBiz(fileName);

        /**
         * 拼装报文
         */
        Element root = Packer.buildHead("00003020104B0214", paymentInfo.getBankBatchSeqId(), "0", "1");
        Element body = JDomUtils.getChildElement(root, "body");
        JDomUtils.addChild(body, "visible", "0");
        JDomUtils.addChild(body, "batchNo", paymentInfo.getBankBatchSeqId());//批次号
        JDomUtils.addChild(body, "tfrType", "1");//转账类型 ：1:普通 2 代扣清算 3 工资 4 代付此处暂不支持写死为1
        JDomUtils.addChild(body, "currency", paymentInfo.getCurrency());//币种
        JDomUtils.addChild(body, "acctNo", paymentInfo.getAccNo());//付款账号
        JDomUtils.addChild(body, "acctName", paymentInfo.getAccName());//付款户名
        JDomUtils.addChild(body, "totalAmt", totalAmt.toPlainString());//总金额
        // The count comes from the list size rather than getTotalCount, so it always equals the
        // number of rows uploaded.
        JDomUtils.addChild(body, "totalCount", paymentInfos.size() + "");//笔数
        JDomUtils.addChild(body, "summary", paymentInfo.getExplanation());//摘要
        JDomUtils.addChild(body, "postscript", "");//附言
        JDomUtils.addChild(body, "file_name", fileName);//文件名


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
        return "00003020104B0214";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("00003020104B0214 批量代发",
                "PaymentImpl_4",
                "ebg-aqap-banks-bcs-cmp",
                new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

}
