package kd.ebg.aqap.banks.bcs.cmp.utils;

import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 报文组装: a message is a root holding a head and an empty body for the service to fill.
 */
public class Packer {

    public static Element buildHead(String trCode, String seqNo) {
        return buildHead(trCode, seqNo, "0", "0");
    }

    /**
     * fileFlag "1" tells the bank that a file uploaded before goes with this message.
     */
    public static Element buildHead(String trCode, String seqNo, String encryptFlag, String fileFlag) {
        Element root = new Element("root");
        Element head = JDomUtils.addChild(root, "head", null);
        JDomUtils.addChild(head, "trCode", trCode);//交易码
        JDomUtils.addChild(head, "seqNo", seqNo);//流水号
        JDomUtils.addChild(head, "encryptFlag", encryptFlag);
        JDomUtils.addChild(head, "fileFlag", fileFlag);
        JDomUtils.addChild(root, "body", null);
        return root;
    }

    /**
     * Frames the XML for the wire: its length in bytes of the request charset, eight digits with
     * leading zeros, followed by the XML.
     */
    public static String buildCommonMsg(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%08d", length) + xml;
    }
}
