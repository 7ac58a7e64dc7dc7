/*
 * Acts as the host for the tests and the demo. startBank brings up BankFront and points the
 * request context at it, payment builds one PaymentInfo, pay routes a batch and runs the routed
 * class, and query runs that class's status query on the same objects. startBank must come before
 * any service call, and pay before query, because query reads the bank state that pay left under
 * the batch sequence.
 */
package kd.ebg.aqap.banks.bcs.cmp;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.time.LocalDate;
import java.util.Arrays;

import bankfront.BankFront;
import kd.ebg.aqap.banks.bcs.cmp.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.bcs.cmp.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.bcs.cmp.services.detail.DetailImpl;
import kd.ebg.aqap.banks.bcs.cmp.services.payment.PretreatmentImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;

/**
 * Plays the host: starts the bank stand-in, sets the request context and drives each service
 * through doBiz.
 */
public class Example {
    /**
     * startBank opens PAYER with 50000.00 and PAYEE with 8000.00. The tests' expected balances
     * start from these figures.
     */
    static final String PAYER = "6222000011", PAYEE = "6222000022";

    /** Starts the bank stand-in with two accounts and points the request context at it. */
    static BankFront startBank() throws IOException {
        // GBK must match the request charset set below. buildCommonMsg counts bytes in that
        // charset and the server reads exactly that many, and the Chinese names are multi-byte.
        BankFront bank = new BankFront("GBK");
        bank.openAccount(PAYER, "华东贸易有限公司", "CNY", "50000.00");
        bank.openAccount(PAYEE, "西南物流有限公司", "CNY", "8000.00");
        RequestContextUtils.setCharset("GBK");
        RequestContextUtils.setBankParameterValue("ip", InetAddress.getLoopbackAddress().getHostAddress());
        RequestContextUtils.setBankParameterValue("port", String.valueOf(bank.getPort()));
        return bank;
    }

    static BankBalanceRequest balanceRequest(String accNo, LocalDate start, LocalDate end) {
        BankAcnt acnt = new BankAcnt(accNo, "");
        // The account is both the request's account and the only entry of its account list.
        return new BankBalanceRequest(acnt, Arrays.asList(acnt), "CNY", start, end);
    }

    /**
     * batchSeqId is the sequence the status query later sends as oriSeqNo, so every payment of one
     * batch is given the same value. sameBank picks an empty CNAPS or a fixed one.
     */
    static PaymentInfo payment(String subBizType, String batchSeqId, String accNo, String incomeAccNo, String amount, boolean sameBank) {
        PaymentInfo info = new PaymentInfo();
        info.setSubBizType(subBizType);
        info.setBankBatchSeqId(batchSeqId);
        info.setAccNo(accNo);
        info.setAccName("华东贸易有限公司");
        info.setCurrency("CNY");
        info.setAmount(new BigDecimal(amount));
        info.setIncomeAccNo(incomeAccNo);
        info.setIncomeAccName("收款人" + incomeAccNo);
        info.setIncomeBankName(sameBank ? "本行" : "他行");
        info.setIncomeCnaps(sameBank ? "" : "102100099996");
        info.setExplanation("付款");
        info.setSameBank(sameBank);
        return info;
    }

    /** Routes the payments of one batch and runs the class that the route names. */
    static AbstractPayImpl pay(PaymentInfo... infos) throws Exception {
        PretreatmentImpl pretreatment = new PretreatmentImpl();
        for (PaymentInfo info : infos) {
            // The batch size is set before routing because the route depends on it: with
            // TotalCount>1 a "pay" goes to batch.PaymentImpl.
            info.setTotalCount(infos.length);
            pretreatment.appendData(info);
        }
        // appendData has named an implementation class on each payment. Only the first one's is
        // used, so one batch runs through one class, created through its public no-argument
        // constructor.
        AbstractPayImpl payImpl = (AbstractPayImpl) Class.forName(infos[0].getImplClassName()).getDeclaredConstructor().newInstance();
        payImpl.doBiz(new BankPayRequest(Arrays.asList(infos)));
        System.out.println(payImpl.getBizDesc() + " route [" + infos[0].getPayRouteTrace() + "]: " + infos[0].getState() + " " + infos[0].getBankMsg());
        return payImpl;
    }

    /** Runs the status query of the payment class. */
    static void query(AbstractPayImpl payImpl, PaymentInfo... infos) throws Exception {
        // The query gets a new request over the same PaymentInfo objects, so the states it sets
        // are visible to the caller.
        payImpl.defaultQueryClass().getDeclaredConstructor().newInstance().doBiz(new BankPayRequest(Arrays.asList(infos)));
        for (PaymentInfo info : infos)
            System.out.println("  " + info.getIncomeAccNo() + " " + info.getAmount() + ": " + info.getState() + " " + info.getBankMsg());
    }

    public static void main(String[] args) throws Exception {
        BankFront bank = startBank();
        LocalDate today = LocalDate.now();
        // After these three lines PAYER holds 50000.00 + 1200.00 − 300.00 − 45.50 = 50854.50.
        bank.post(PAYER, today.minusDays(2), "C", "1200.00", "6217000099", "客户甲", "他行", "货款");
        bank.post(PAYER, today.minusDays(1), "D", "300.00", "6217000088", "供应商乙", "他行", "采购");
        bank.post(PAYER, today, "D", "45.50", "", "", "", "手续费");

        new TodayBalanceImpl().doBiz(balanceRequest(PAYER, today, today)).getBalances().forEach(System.out::println);
        new HisBalanceImpl().doBiz(balanceRequest(PAYER, today.minusDays(3), today.minusDays(1))).getBalances().forEach(System.out::println);
        new DetailImpl().doBiz(new BankDetailRequest(new BankAcnt(PAYER, ""), "CNY", today.minusDays(3), today)).getDetails().forEach(System.out::println);

        // There is one sequence per batch, shared by that batch's payments, so each batch can be
        // queried on its own.
        String[] seq = {Sequence.genSequence(), Sequence.genSequence(), Sequence.genSequence(), Sequence.genSequence()};
        // The four batches are: a same-bank single transfer, a cross-bank single transfer, a
        // two-row salary batch and a two-row batch transfer.
        PaymentInfo[][] batches = {
                {payment("pay", seq[0], PAYER, PAYEE, "1000.00", true)},
                {payment("pay", seq[1], PAYER, "6217000099", "250.00", false)},
                {payment("pay_for_salary", seq[2], PAYER, PAYEE, "3000.00", true), payment("pay_for_salary", seq[2], PAYER, "6217000077", "2800.00", false)},
                {payment("pay", seq[3], PAYER, PAYEE, "100.00", true), payment("pay", seq[3], PAYER, PAYEE, "200.00", true)}};
        for (PaymentInfo[] infos : batches)
            query(pay(infos), infos);
        // If every transfer is booked, PAYER ends at 50854.50 − 7350.00 = 43504.50. PAYEE ends at
        // 8000.00 + 4300.00 = 12300.00.
        for (String accNo : new String[] {PAYER, PAYEE})
            System.out.println("balance after " + accNo + ": " + new TodayBalanceImpl().doBiz(balanceRequest(accNo, today, today)).getBalances().get(0).getCurrentBalance());
    }
}
