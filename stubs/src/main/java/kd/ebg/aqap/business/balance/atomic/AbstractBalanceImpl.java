// Stand-in for the host framework.
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.AbstractBankImpl;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractBalanceImpl extends AbstractBankImpl<BankBalanceRequest, EBBankBalanceResponse> {

    /** Refuses a historical query that starts before the service's limitDate. */
    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        if (this instanceof IHisBalance && request.getStartDate().isBefore(((IHisBalance) this).limitDate()))
            throw EBExceiptionUtil.serviceException("start date before " + ((IHisBalance) this).limitDate());
        return super.doBiz(request);
    }

    /** The bank's currency where it sends one, else the request's. */
    protected void setBankCurrency(BalanceInfo info, String requestCurrency, String bankCurrency) {
        info.setBankCurrency(StringUtils.isEmpty(bankCurrency) ? requestCurrency : bankCurrency);
    }

    /** The account of the list whose number the bank sent. */
    protected void setBankAcnt(BalanceInfo info, List<BankAcnt> acnts, String accNo) {
        acnts.stream().filter(a -> a.getAccNo().equals(accNo)).findFirst().ifPresent(info::setBankAcnt);
    }

    protected void setCurrentBalance(BalanceInfo info, String balance) {
        info.setCurrentBalance(new BigDecimal(balance));
    }

    protected void setAvailableBalance(BalanceInfo info, String balance) {
        info.setAvailableBalance(new BigDecimal(balance));
    }

    protected void setBalanceDateTime(BalanceInfo info, String dateTime, DateTimeFormatter format) {
        info.setBalanceDateTime(LocalDateTime.parse(dateTime, format));
    }
}
