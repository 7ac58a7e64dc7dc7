/*
 * Tests payment routing and each payment kind end to end. A fresh BankFront runs for every test,
 * so balances always start at 50000.00 for PAYER and 8000.00 for PAYEE. Each test checks the state
 * pay leaves, then the state query gives, then the balances the server booked.
 */
package kd.ebg.aqap.banks.bcs.cmp;

import static kd.ebg.aqap.banks.bcs.cmp.Example.PAYEE;
import static kd.ebg.aqap.banks.bcs.cmp.Example.PAYER;
import static kd.ebg.aqap.banks.bcs.cmp.Example.pay;
import static kd.ebg.aqap.banks.bcs.cmp.Example.payment;
import static kd.ebg.aqap.banks.bcs.cmp.Example.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import bankfront.BankFront;
import kd.ebg.aqap.banks.bcs.cmp.services.payment.PretreatmentImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo.State;
import kd.ebg.egf.common.utils.Sequence;

import org.junit.Before;
import org.junit.Test;

public class PaymentTest {
    /**
     * This account is never opened at the server, so a transfer to it debits the payer only and
     * counts as sent to another bank (status "2").
     */
    static final String OTHER = "6217000099";
    BankFront bank;

    @Before
    public void startBank() throws Exception {
        // Each test gets a new server on a new port, with fresh accounts and ledger, and the
        // request context is repointed to it.
        bank = Example.startBank();
    }

    /**
     * Runs only the routing for one payment and returns the class name relative to the payment
     * package, plus the route trace. For example, "pay" with count 1 and same bank gives
     * "samebank.PaymentImpl [TotalCount=1]".
     */
    private static String route(String subBizType, int totalCount, boolean sameBank) {
        PaymentInfo info = payment(subBizType, "1", PAYER, PAYEE, "1", sameBank);
        info.setTotalCount(totalCount);
        new PretreatmentImpl().appendData(info);
        return info.getImplClassName().replace("kd.ebg.aqap.banks.bcs.cmp.services.payment.", "") + " [" + info.getPayRouteTrace() + "]";
    }

    @Test
    public void routingPicksTheClassForEachKindAndRefusesAnUnknownOne() {
        assertEquals("batch.PaymentImpl [TotalCount>1]", route("pay", 2, true));
        assertEquals("samebank.PaymentImpl [TotalCount=1]", route("pay", 1, true));
        assertEquals("otherbank.PaymentImpl [TotalCount=1]", route("pay", 1, false));
        assertEquals("salary.PaymentImpl []", route("pay_for_salary", 3, false));
        // Capital allocation goes to the same-bank class even with sameBank false, and salary
        // ignores the count.
        assertEquals("samebank.PaymentImpl []", route("pay_for_capital_allocation", 1, false));
        RuntimeException e = assertThrows(RuntimeException.class, () -> route("pay_for_tax", 1, true));
        assertTrue(e.getMessage(), e.getMessage().contains("未实现该种业务类型pay_for_tax"));
    }

    @Test
    public void sameBankTransferIsDone() throws Exception {
        PaymentInfo info = payment("pay", Sequence.genSequence(), PAYER, PAYEE, "1000.00", true);
        AbstractPayImpl payImpl = pay(info);
        // A 0_0000 reply to the transfer leaves SUBMITTED, and the query's status "0" then turns
        // it into SUCCESS. That moves 1000.00 from 50000.00 to 8000.00.
        assertEquals(State.SUBMITTED, info.getState());
        query(payImpl, info);
        assertEquals(State.SUCCESS, info.getState());
        assertEquals(new BigDecimal("49000.00"), bank.balance(PAYER));
        assertEquals(new BigDecimal("9000.00"), bank.balance(PAYEE));
    }

    @Test
    public void crossBankTransferIsSentOn() throws Exception {
        PaymentInfo info = payment("pay", Sequence.genSequence(), PAYER, OTHER, "250.00", false);
        query(pay(info), info);
        // The payee is not held here, so the bank stores status "2", which maps to PROCESSING, yet
        // the payer is still debited 250.00.
        assertEquals(State.PROCESSING, info.getState());
        assertEquals(new BigDecimal("49750.00"), bank.balance(PAYER));
    }

    @Test
    public void transferFromAnAccountTheBankDoesNotHoldFailsAndAnUnknownOneCannotBeQueried() throws Exception {
        // For payer "999", the server records status "1" under the sequence before throwing
        // 1_0001. pay therefore marks the payment FAIL, and the later query also reads FAIL.
        PaymentInfo info = payment("pay", Sequence.genSequence(), "999", PAYEE, "250.00", false);
        AbstractPayImpl payImpl = pay(info);
        assertEquals(State.FAIL, info.getState());
        assertTrue(info.getBankMsg(), info.getBankMsg().contains("1_0001"));
        query(payImpl, info);
        assertEquals(State.FAIL, info.getState());

        // The server holds nothing under a sequence it never received, so the query throws with
        // 1_0004 instead of setting a state.
        info.setBankBatchSeqId(Sequence.genSequence());
        RuntimeException e = assertThrows(RuntimeException.class, () -> query(payImpl, info));
        assertTrue(e.getMessage(), e.getMessage().contains("1_0004"));
    }

    @Test
    public void salaryPaymentUploadsItsFileThenPaysEachRow() throws Exception {
        // One row is same-bank and one goes to OTHER. Because the second row is not held here, the
        // batch status is "2" and both rows read PROCESSING after the query. PAYER ends at 50000 −
        // 5800 = 44200.00 and PAYEE at 8000 + 3000 = 11000.00.
        String batch = Sequence.genSequence();
        PaymentInfo first = payment("pay_for_salary", batch, PAYER, PAYEE, "3000.00", true);
        PaymentInfo second = payment("pay_for_salary", batch, PAYER, OTHER, "2800.00", false);
        AbstractPayImpl payImpl = pay(first, second);
        assertEquals(State.SUBMITTED, first.getState());
        query(payImpl, first, second);
        assertEquals(State.PROCESSING, second.getState());
        assertEquals(new BigDecimal("44200.00"), bank.balance(PAYER));
        assertEquals(new BigDecimal("11000.00"), bank.balance(PAYEE));
    }

    @Test
    public void batchTransferAndItsStatus() throws Exception {
        // Both rows are held here, so the batch status is "0" with message "batch done", and PAYEE
        // gains 100 + 200 = 300.00.
        String batch = Sequence.genSequence();
        PaymentInfo first = payment("pay", batch, PAYER, PAYEE, "100.00", true);
        PaymentInfo second = payment("pay", batch, PAYER, PAYEE, "200.00", true);
        query(pay(first, second), first, second);
        assertTrue(first.getImplClassName().endsWith("batch.PaymentImpl"));
        assertEquals(State.SUCCESS, first.getState());
        assertEquals("batch done", second.getBankMsg());
        assertEquals(new BigDecimal("8300.00"), bank.balance(PAYEE));
    }

    @Test
    public void batchFromAnAccountTheBankDoesNotHoldFails() throws Exception {
        String batch = Sequence.genSequence();
        // The upload succeeds, but the batch from "999" stores status "1" before throwing, so the
        // query gives FAIL and no money reaches PAYEE.
        PaymentInfo[] infos = {payment("pay_for_salary", batch, "999", PAYEE, "100.00", true), payment("pay_for_salary", batch, "999", PAYEE, "1.00", true)};
        query(pay(infos), infos);
        assertEquals(State.FAIL, infos[1].getState());
        assertEquals(new BigDecimal("8000.00"), bank.balance(PAYEE));
    }

    @Test
    public void refusedUploadStopsTheBatch() throws Exception {
        String batch = Sequence.genSequence();
        // The first batch books 200.00. The second reuses the batch sequence and must fail with
        // 1_0003, which the server gives only for a repeated file name. The upload's parse throws,
        // so the error reaches the caller and no second debit happens: PAYER ends at 49800.00.
        pay(payment("pay", batch, PAYER, PAYEE, "100.00", true), payment("pay", batch, PAYER, PAYEE, "100.00", true));
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> pay(payment("pay", batch, PAYER, PAYEE, "100.00", true), payment("pay", batch, PAYER, PAYEE, "100.00", true)));
        assertTrue(e.getMessage(), e.getMessage().contains("1_0003"));
        assertEquals(new BigDecimal("49800.00"), bank.balance(PAYER));
    }
}
