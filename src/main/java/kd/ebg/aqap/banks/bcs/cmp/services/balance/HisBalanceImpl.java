/*
 * Queries an account's historical balances for a date range over the bank's XML protocol. pack
 * builds a request with the account number and the start and end dates, recv passes the raw reply
 * through Parser.parseRecvMsg, and parse turns each returned dto into one BalanceInfo. Only the
 * response code 0_0000 is treated as success. Any other code becomes a service exception carrying
 * the bank's code and message.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.balance;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.utils.Constant;
import kd.ebg.aqap.banks.bcs.cmp.utils.Packer;
import kd.ebg.aqap.banks.bcs.cmp.utils.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 历史余额查询服务
 *
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);

    @Override
    public String recv(InputStream inputStream) {

        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public String pack(BankBalanceRequest rqst) {
        String accNo = rqst.getAcnt().getAccNo();
        // The business code passed to buildHead must match getBizCode, and a fresh sequence number
        // is generated for each packed request.
        Element root = Packer.buildHead("0000304T012A0016", Sequence.genSequence());
        Element body = JDomUtils.getChildElement(root, "body");
        JDomUtils.addChild(body, "acno", accNo);


        // Both dates use Constant.dateFormat, the same pattern the detail query uses for its date
        // range.
        JDomUtils.addChild(body, "startDate", rqst.getStartDate().format(Constant.dateFormat));

        JDomUtils.addChild(body, "endDate", rqst.getEndDate().format(Constant.dateFormat));
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String responseMsg) {
        Element root = JDomUtils.string2Root(responseMsg, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        if ("0_0000".equals(bankResponse.getResponseCode())) {
            Element body = root.getChild("body");
            List<BalanceInfo> hisBalanceInfos = new LinkedList<>();
            // A success reply without body or body/array is rejected, while an array with no dto
            // children yields an empty balance list.
            if (body == null || body.getChild("array") == null)
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询异常，响应报文中缺少余额信息。", "HisBalanceImpl_1", "ebg-aqap-banks-bcs-cmp", new Object[0]));
            List<Element> dtoList = body.getChild("array").getChildren("dto");
            for (Element dto : dtoList) {
                String acctNo = dto.getChildTextTrim("acctNo");
                String acDate = dto.getChildTextTrim("acDate");
                String balance = dto.getChildTextTrim("balance");
                String currency = dto.getChildTextTrim("currency");
                BalanceInfo balanceInfo = new BalanceInfo();
                // The account is found by matching the returned acctNo against the request's
                // account list, not taken from the request's single account.
                setBankCurrency(balanceInfo, rqst.getBankCurrency(), currency);
                setBankAcnt(balanceInfo, rqst.getBankAcntList(), acctNo);
                // The reply carries a single balance figure, so it is used as both the current and
                // the available balance.
                setCurrentBalance(balanceInfo, balance);
                setAvailableBalance(balanceInfo, balance);
                // acDate holds only a date, so six zeros are appended to make the value fit
                // Constant.dateTimeFormat and read as midnight of that day.
                setBalanceDateTime(balanceInfo, acDate+"000000", Constant.dateTimeFormat);
                hisBalanceInfos.add(balanceInfo);
            }
            return new EBBankBalanceResponse(hisBalanceInfos);
        } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse
                    .getResponseMessage()));
        }
    }


    /**
     * Returns today minus 29 days; counting both ends, the window from that date through today
     * spans 30 days.
     */
    public LocalDate limitDate() {
        return LocalDate.now().minusDays(29);
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "0000304T012A0016";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

}
