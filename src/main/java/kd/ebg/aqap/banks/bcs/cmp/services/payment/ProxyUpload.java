/*
 * Uploads a batch's detail file to the bank under transaction code 00003020104F0001. The caller
 * first stores the Base64 rows and header through the two setters, because pack reads those fields
 * when it builds the body next to the file name. recv strips the length frame from the reply, and
 * parse turns the reply head into a BankResponse or throws.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.payment;

import java.io.InputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.utils.Packer;
import kd.ebg.aqap.banks.bcs.cmp.utils.Parser;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.AbstractBankImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 上传代发明细文件: doBiz(fileName) sends the file under that name, before the batch message that
 * names it.
 */
public class ProxyUpload extends AbstractBankImpl<String, BankResponse> {

    /** The rows, Base64-encoded. */
    private String fileContent;

    /** The column titles, Base64-encoded. */
    private String excelHeader;

    /**
     * The value stays on the instance until the next call, so it must be set before pack runs.
     */
    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public void setExcelHeader(String excelHeader) {
        this.excelHeader = excelHeader;
    }

    @Override
    public String recv(InputStream inputStream) {
        // Parser.parseRecvMsg drops the first eight characters, which are the length frame, so
        // parse gets bare XML.
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public String pack(String fileName) {
        // This transaction code must match getBizCode.
        Element root = Packer.buildHead("00003020104F0001", Sequence.genSequence());
        // buildHead has already created this body empty, so the three fields added below are its
        // only children.
        Element body = JDomUtils.getChildElement(root, "body");
        JDomUtils.addChild(body, "fileName", fileName);//文件名
        JDomUtils.addChild(body, "fileContent", fileContent);//文件内容
        JDomUtils.addChild(body, "excelHeader", excelHeader);//表头
        // The XML is serialised in the request charset, the same one buildCommonMsg counts bytes
        // in, so the length prefix matches the bytes sent. For example, 120 bytes of XML go out as
        // "00000120" followed by the XML.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    /**
     * Any code other than "0_0000" raises a service exception, so the batch message is not sent.
     */
    @Override
    public BankResponse parse(String fileName, String responseMsg) {
        // Only the reply head is read, and the file name argument plays no part in the result.
        BankResponse bankResponse = Parser.parser(JDomUtils.string2Root(responseMsg, RequestContextUtils.getCharset()));
        if (!"0_0000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse
                    .getResponseMessage()));
        }
        return bankResponse;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "00003020104F0001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("00003020104F0001 代发明细文件上传", "ProxyUpload_0", "ebg-aqap-banks-bcs-cmp", new Object[0]);
    }
}
