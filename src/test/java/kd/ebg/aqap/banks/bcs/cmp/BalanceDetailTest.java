/*
 * Checks the today-balance, historical-balance and detail services against a BankFront server on
 * loopback. startBank runs once for the class: it opens one account with 1000.00 and books twelve
 * lines over three days, so every expected balance below follows from those lines.
 */
package kd.ebg.aqap.banks.bcs.cmp;

import static kd.ebg.aqap.banks.bcs.cmp.Example.balanceRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import bankfront.BankFront;
import kd.ebg.aqap.banks.bcs.cmp.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.bcs.cmp.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.bcs.cmp.services.detail.DetailImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;

import org.junit.BeforeClass;
import org.junit.Test;

public class BalanceDetailTest {
    static final String ACC = "6222000033";
    static final LocalDate TODAY = LocalDate.now();
    /**
     * The range from two days ago through today covers all twelve booked lines.
     */
    static final BankDetailRequest DETAILS = new BankDetailRequest(new BankAcnt(ACC, ""), "CNY", TODAY.minusDays(2), TODAY);

    @BeforeClass
    public static void startBank() throws Exception {
        // Example.startBank also sets the request charset and the ip and port bank parameters that
        // the services connect with.
        BankFront bank = Example.startBank();
        bank.openAccount(ACC, "测试账户", "CNY", "1000.00");
        // two days ago 4 credits of 100, yesterday 4 debits of 10, today 4 credits of 1
        for (int i = 0; i < 12; i++)
            bank.post(ACC, TODAY.minusDays(2 - i / 4), i / 4 == 1 ? "D" : "C", new String[] {"100", "10", "1"}[i / 4], "", "", "", "line " + i);
    }

    @Test
    public void todayBalance() {
        BalanceInfo info = new TodayBalanceImpl().doBiz(balanceRequest(ACC, TODAY, TODAY)).getBalances().get(0);
        assertEquals(ACC, info.getBankAcnt().getAccNo());
        // The balance is 1000.00 + 4×100 − 4×10 + 4×1 = 1364.00.
        assertEquals(new BigDecimal("1364.00"), info.getCurrentBalance());
        assertEquals(new BigDecimal("1364.00"), info.getAvailableBalance());
    }

    @Test
    public void hisBalanceGivesEachDaysClosingBalanceFromLimitDateOn() {
        // Three days ago through yesterday yields three daily rows. Index 0 precedes every line,
        // so it is 1000.00. Index 1 is 1400.00 and index 2 is 1360.00.
        List<BalanceInfo> balances = new HisBalanceImpl().doBiz(balanceRequest(ACC, TODAY.minusDays(3), TODAY.minusDays(1))).getBalances();
        assertEquals(3, balances.size());
        assertEquals(new BigDecimal("1000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("1360.00"), balances.get(2).getAvailableBalance());
        assertEquals(TODAY.minusDays(2).atStartOfDay(), balances.get(1).getBalanceDateTime());
        assertEquals(ACC, balances.get(2).getBankAcnt().getAccNo());

        // A request 29 days back must succeed and one 30 days back must throw, so the boundary
        // lies between them.
        new HisBalanceImpl().doBiz(balanceRequest(ACC, TODAY.minusDays(29), TODAY));
        assertThrows(RuntimeException.class, () -> new HisBalanceImpl().doBiz(balanceRequest(ACC, TODAY.minusDays(30), TODAY)));
    }

    @Test
    public void detailReadsEveryPageAndKeepsToTestdate() {
        List<DetailInfo> details = new DetailImpl().doBiz(DETAILS).getDetails();
        assertEquals(12, details.size());
        // Index 4 is the first debit, booked yesterday, and leaves 1400 − 10 = 1390.00.
        // BigDecimal.equals compares scale, so the amount must be exactly "10", which is how the
        // server writes it.
        DetailInfo debit = details.get(4);
        assertEquals(new BigDecimal("10"), debit.getDebitAmount());
        assertEquals(BigDecimal.ZERO, debit.getCreditAmount());
        assertEquals(new BigDecimal("1390.00"), debit.getBalance());
        assertEquals(TODAY.minusDays(1), debit.getTransDate());
        assertEquals("line 4", debit.getExplanation());
        // The server gave this fifth ledger line hostSerialNo "HS501", and the detail's JSON map
        // must carry innerNo2 "HS5".
        assertTrue(debit.getJsonMap(), debit.getJsonMap().contains("\"innerNo2\":\"HS5\""));
        assertTrue(debit.getReceiptNo().startsWith(ACC + "-" + TODAY.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)));

        // The testdate parameter lives in the shared request context, so the finally clears it
        // before other tests run. With it set to today, only today's four credits of 1 come back.
        RequestContextUtils.setBankParameterValue("testdate", TODAY.format(DateTimeFormatter.BASIC_ISO_DATE));
        try {
            details = new DetailImpl().doBiz(DETAILS).getDetails();
        } finally {
            RequestContextUtils.setBankParameterValue("testdate", null);
        }
        assertEquals(4, details.size());
        assertEquals(new BigDecimal("1"), details.get(0).getCreditAmount());

        DetailImpl tenRecords = new DetailImpl();
        // parse is called directly on a success reply with TotRcrdCnt 10 and an empty array, and
        // the current page must read "0" afterwards.
        tenRecords.parse(DETAILS, "<root><head><retCode>0_0000</retCode></head><body><TotRcrdCnt>10</TotRcrdCnt><array/></body></root>");
        assertEquals("0", tenRecords.getCurrentPage());
    }

    @Test
    public void bankErrorCodeIsRaisedWithItsMessage() {
        // Account "999" was never opened, so the server answers 1_0001 "account not found: 999".
        // The exception text must carry both the code and that message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new TodayBalanceImpl().doBiz(balanceRequest("999", TODAY, TODAY)));
        assertTrue(e.getMessage(), e.getMessage().contains("1_0001") && e.getMessage().contains("account not found"));
    }

    @Test
    public void responseWithoutArrayIsAnError() {
        // The head says success, but the body has no array element. Each service must throw with
        // its own missing-data message.
        String noArray = "<root><head><retCode>0_0000</retCode></head><body><TotRcrdCnt>0</TotRcrdCnt></body></root>";
        RuntimeException e = assertThrows(RuntimeException.class, () -> new HisBalanceImpl().parse(balanceRequest(ACC, TODAY, TODAY), noArray));
        assertTrue(e.getMessage(), e.getMessage().contains("缺少余额信息"));
        e = assertThrows(RuntimeException.class, () -> new DetailImpl().parse(DETAILS, noArray));
        assertTrue(e.getMessage(), e.getMessage().contains("字段缺失"));
    }
}
