/*
 * Queries an account's current-day book and available balance. pack sends the account number and
 * bank currency under a fixed business code, and recv runs the raw reply through
 * Parser.parseRecvMsg. parse then reads body/dto and returns a single-element list. A response
 * code other than 0_0000 is turned into a service exception with the bank's code and message.
 */
package kd.ebg.aqap.banks.bcs.cmp.services.balance;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.cmp.utils.Packer;
import kd.ebg.aqap.banks.bcs.cmp.utils.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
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
 * 余额查询服务
 *
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public String recv(InputStream inputStream) {
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public String pack(BankBalanceRequest rqst) {
        String accNo = rqst.getAcnt().getAccNo();
        // The code given to buildHead must stay equal to getBizCode, and each request gets a new
        // sequence number.
        Element root = Packer.buildHead("00003020101A0008", Sequence.genSequence());
        Element body = JDomUtils.getChildElement(root, "body");
        JDomUtils.addChild(body, "acctNo", accNo);
        JDomUtils.addChild(body, "currency", rqst.getBankCurrency());
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String responseMsg) {
        Element root = JDomUtils.string2Root(responseMsg, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        if ("0_0000".equals(bankResponse.getResponseCode())) {
            // Only the first dto under body is read, since this query yields one balance record.
            Element dto = JDomUtils.getChildElement(root, "body").getChild("dto");
            String balance = dto.getChildTextTrim("bookBal");
            // The element name avaliableBal must match the reply's tag exactly for the available
            // balance to be found.
            String availableBalance = dto.getChildTextTrim("avaliableBal");
            BalanceInfo balanceInfo = new BalanceInfo();
            // Account and currency come from the request rather than the reply. The timestamp is
            // the local time of parsing because the reply carries no date.
            balanceInfo.setBankAcnt(rqst.getAcnt());
            balanceInfo.setBankCurrency(rqst.getBankCurrency());
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // bookBal is stored as the current balance and avaliableBal as the available balance.
            setCurrentBalance(balanceInfo, balance);
            setAvailableBalance(balanceInfo, availableBalance);
            return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
        } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse
                    .getResponseMessage()));
        }
    }



    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "00003020101A0008";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额", "TodayBalanceImpl_1", "ebg-aqap-banks-bcs-cmp", new Object[0]);
    }

}
