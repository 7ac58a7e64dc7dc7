/*
 * Pages through an account's transaction details for a date range, ten records per request. pack
 * turns the current page into a start offset, and parse reads TotRcrdCnt to decide whether another
 * page follows, advancing the page counter it shares with pack. Each returned dto becomes a
 * DetailInfo with amounts, counterpart data and a receipt number. recv runs raw replies through
 * Parser.parseRecvMsg, and a response code other than 0_0000 ends in a service exception with the
 * bank's message.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.utils.Constant;
import kd.ebg.aqap.banks.bcs.cmp.utils.Packer;
import kd.ebg.aqap.banks.bcs.cmp.utils.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 活期明细查询服务
 *
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest request) {

        String accNo = request.getAcnt().getAccNo();

        Element root = Packer.buildHead("00003020101A0007", Sequence.genSequence());
        Element body = JDomUtils.getChildElement(root, "body");
        JDomUtils.addChild(body, "acctNo", accNo);
        JDomUtils.addChild(body, "currency", request.getBankCurrency());
        // When the testdate bank parameter is set, it replaces both request dates, so the query
        // covers that single day only.
        String testDate = RequestContextUtils.getBankParameterValue("testdate");
        if (StringUtils.isEmpty(testDate)) {
            JDomUtils.addChild(body, "startDate",
                    request.getStartDate().format(Constant.dateFormat));
            JDomUtils.addChild(body, "endDate",
                    request.getEndDate().format(Constant.dateFormat));
        } else {
            JDomUtils.addChild(body, "startDate",
                    testDate);
            JDomUtils.addChild(body, "endDate",
                    testDate);
        }
        int pageNum = Integer.parseInt(getCurrentPage());
        // The start offset is 1-based: page 0 asks from record 1, page 1 from 11, page 2 from 21,
        // always ten at a time.
        JDomUtils.addChild(body, "start", 1 + pageNum * 10 + "");
        JDomUtils.addChild(body, "size", "10");

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseMsg) {
        // The page is marked as the last one before anything is read, so a failed or short reply
        // stops paging; only the total check below reopens it.
        this.setLastPage(true);
        List<DetailInfo> detailInfos = new ArrayList<>();
        Element root = JDomUtils.string2Root(responseMsg, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        if ("0_0000".equals(bankResponse.getResponseCode())) {
            Element body = root.getChild("body");
            if (body == null || body.getChild("array") == null) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("本次明细查询异常，响应报文明细信息字段缺失！", "DetailImpl_0", "ebg-aqap-banks-bcs-cmp", new Object[0]));
            }
            // TotRcrdCnt is required; a missing or non-numeric value fails the parse. With 25
            // records: after page 0, 25 > 10 moves to page 1; after page 1, 25 > 20 moves to
            // page 2; after page 2, 25 <= 30 stops.
            int total = Integer.parseInt(body.getChildTextTrim("TotRcrdCnt"));
            // The counter is advanced here, after this page was sent, so the next pack call builds
            // the following offset.
            int pageNum = Integer.parseInt(getCurrentPage()) + 1;
            if (total > 10 * pageNum) {
                this.setLastPage(false);
                this.setCurrentPage(pageNum);
            }
            List<Element> dtoList = body.getChild("array").getChildren("dto");

            for (Element dto : dtoList) {
                DetailInfo detail = new DetailInfo();

                detail.setCurrency(dto.getChildTextTrim("currency")); // 账户币种
                detail.setOppAccNo(dto.getChildTextTrim("oppAcctNo")); // 对方账号
                detail.setOppAccName(dto.getChildTextTrim("oppAcctName")); // 对方户名
                detail.setOppBankName(dto.getChildTextTrim("oppBankName")); // 对方行名
                detail.setAccName(dto.getChildTextTrim("acctName")); // 账户名称
                detail.setAccNo(dto.getChildTextTrim("acctNo")); // 账号

                // hostSerialNo and mxixuhao are read without trimming, and both are needed because
                // endsWith below is called on them.
                String hostSerialNo = dto.getChildText("hostSerialNo"); //交易流水号
                String detailSeqNo = dto.getChildText("mxixuhao"); //交易明细序号
                String transferDate = dto.getChildTextTrim("trDate");  //交易日期
                String transferTime = dto.getChildTextTrim("trTime");  //交易时间
                // Only the first six characters of trTime are kept and appended to trDate, and
                // anything beyond them is dropped; a trTime shorter than six characters fails the
                // parse.
                LocalDateTime transferDateTime = LocalDateTime.parse(transferDate + transferTime.substring(0, 6), Constant.dateTimeFormat);
                detail.setTransDate(transferDateTime.toLocalDate()); // 交易日期
                detail.setTransTime(transferDateTime); // 交易时间


                // amt must be a plain number. drcrFlag D, in any case, books it as a debit and C
                // as a credit, while any other flag leaves both amounts unset.
                BigDecimal amount = new BigDecimal(dto.getChildTextTrim("amt")); //交易金额
                String drcrFlag = dto.getChildTextTrim("drcrFlag");
                if (drcrFlag.equalsIgnoreCase("D")) {
                    detail.setDebitAmount(amount);
                    detail.setCreditAmount(BigDecimal.ZERO);
                } else if (drcrFlag.equalsIgnoreCase("C")) {
                    detail.setDebitAmount(BigDecimal.ZERO);
                    detail.setCreditAmount(amount);
                }
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("innerNo", hostSerialNo);
                jsonObject.put("innerNo2", hostSerialNo);
                // innerNo2 drops the detail sequence from the end of the serial: serial ABC12303
                // with sequence 03 gives ABC123. Otherwise it equals the serial.
                if (hostSerialNo.endsWith(detailSeqNo)) {
                    jsonObject.put("innerNo2", hostSerialNo.substring(0, hostSerialNo.length() - detailSeqNo.length()));
                }
                // The receipt number is looked up from the account, the transaction date as
                // yyyyMMdd and the same JSON that is stored on the detail.
                String receiptNo = MatchRule.getInstance().getReceiptNo(bankDetailRequest.getAcnt().getAccNo(),
                        detail.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE), jsonObject.toJSONString());
                detail.setReceiptNo(receiptNo);
                detail.setJsonMap(jsonObject.toJSONString());


                String summary = dto.getChildTextTrim("summary"); //摘要
                String postscript = dto.getChildTextTrim("postscript");
                // postscript, when not empty, takes precedence over summary as the explanation.
                if(StringUtils.isEmpty(postscript)){
                    detail.setExplanation(summary);
                }else{
                    detail.setExplanation(postscript);
                }
                // balance must be present and numeric, or the whole page fails.
                detail.setBalance(new BigDecimal(dto.getChildTextTrim("balance"))); // 交易余额

                detailInfos.add(detail);
            }
            return new EBBankDetailResponse(detailInfos);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s。", "DetailImpl_1", "ebg-aqap-banks-bcs-cmp", new Object[0]),
                    bankResponse.getResponseMessage()));
        }
    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "00003020101A0007";
    }

    @Override
    public String getBizDesc() {
        return "";
    }


    /**
     * Declares paging support, which the page counter kept by pack and parse relies on.
     */
    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public String recv(InputStream inputStream) {
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

}
