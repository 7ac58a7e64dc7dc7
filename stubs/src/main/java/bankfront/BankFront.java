// Stand-in for the bank's cash-management front end: a loopback server that keeps accounts and a
// ledger in memory and answers the plug-in's transaction codes from them.
package bankfront;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Messages are XML framed by their length in bytes as eight digits: a root with a head (trCode,
 * seqNo; in replies also retCode, "0_0000" on success, and retMsg) and a body.
 */
public class BankFront {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static class Account {
        String no, name, currency;
        BigDecimal balance;
    }

    private static class BankError extends RuntimeException {
        final String code;

        BankError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final String charset;
    private final ServerSocket server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Map<String, String>> ledger = new ArrayList<>();
    private final Map<String, String> files = new HashMap<>();
    /** By the sequence a payment was sent under: status (0 done, 1 failed, 2 processing) and message. */
    private final Map<String, String[]> states = new HashMap<>();

    /** Starts listening on a free loopback port. */
    public BankFront(String charset) throws IOException {
        this.charset = charset;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void openAccount(String acctNo, String name, String currency, String balance) {
        Account account = new Account();
        account.no = acctNo;
        account.name = name;
        account.currency = currency;
        account.balance = new BigDecimal(balance);
        accounts.put(acctNo, account);
    }

    public synchronized BigDecimal balance(String acctNo) {
        return account(acctNo).balance;
    }

    /** Books a debit ("D") or credit ("C") line on an account and moves its balance. */
    public synchronized void post(String acctNo, LocalDate date, String drcrFlag, String amt,
            String oppAcctNo, String oppAcctName, String oppBankName, String summary) {
        Account account = account(acctNo);
        BigDecimal amount = new BigDecimal(amt);
        account.balance = "D".equals(drcrFlag) ? account.balance.subtract(amount) : account.balance.add(amount);
        Map<String, String> line = new LinkedHashMap<>();
        line.put("acctNo", acctNo);
        line.put("acctName", account.name);
        line.put("currency", account.currency);
        line.put("hostSerialNo", "HS" + (ledger.size() + 1) + "01");
        line.put("mxixuhao", "01");
        line.put("trDate", date.format(DAY));
        line.put("trTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        line.put("drcrFlag", drcrFlag);
        line.put("amt", amount.toPlainString());
        line.put("balance", account.balance.toPlainString());
        line.put("oppAcctNo", oppAcctNo);
        line.put("oppAcctName", oppAcctName);
        line.put("oppBankName", oppBankName);
        line.put("summary", summary);
        line.put("postscript", "");
        ledger.add(line);
    }

    private Account account(String acctNo) {
        Account account = accounts.get(acctNo);
        if (account == null)
            throw new BankError("1_0001", "account not found: " + acctNo);
        return account;
    }

    private void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] length = new byte[8];
                in.readFully(length);
                byte[] xml = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
                in.readFully(xml);
                byte[] reply = answer(new String(xml, charset)).getBytes(charset);
                socket.getOutputStream().write(String.format("%08d", reply.length).getBytes(StandardCharsets.US_ASCII));
                socket.getOutputStream().write(reply);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized String answer(String message) {
        Element head = new Element("head"), body = new Element("body");
        String code = "0_0000", text = "success";
        try {
            Element request = new SAXBuilder().build(new StringReader(message)).getRootElement();
            String trCode = request.getChild("head").getChildText("trCode"), seqNo = request.getChild("head").getChildText("seqNo");
            add(head, "trCode", trCode);
            add(head, "seqNo", seqNo);
            handle(trCode, seqNo, request.getChild("body"), body);
        } catch (BankError e) {
            code = e.code;
            text = e.getMessage();
        } catch (Exception e) {
            code = "9_9999";
            text = e.toString();
        }
        add(head, "retCode", code);
        add(head, "retMsg", text);
        return new XMLOutputter().outputString(new Element("root").addContent(head).addContent(body));
    }

    private void handle(String trCode, String seqNo, Element in, Element out) {
        switch (trCode) {
            case "00003020101A0008": { // today's balance
                Account account = account(in.getChildText("acctNo"));
                Element dto = add(out, "dto", null);
                add(dto, "acctNo", account.no);
                add(dto, "currency", account.currency);
                add(dto, "bookBal", account.balance.toPlainString());
                add(dto, "avaliableBal", account.balance.toPlainString());
                break;
            }
            case "0000304T012A0016": { // closing balance of each day of the range
                Account account = account(in.getChildText("acno"));
                Element array = add(out, "array", null);
                LocalDate end = LocalDate.parse(in.getChildText("endDate"), DAY);
                for (LocalDate day = LocalDate.parse(in.getChildText("startDate"), DAY); !day.isAfter(end); day = day.plusDays(1)) {
                    String date = day.format(DAY);
                    BigDecimal balance = account.balance;
                    for (Map<String, String> l : ledger)
                        if (l.get("acctNo").equals(account.no) && l.get("trDate").compareTo(date) > 0)
                            balance = "D".equals(l.get("drcrFlag")) ? balance.add(new BigDecimal(l.get("amt"))) : balance.subtract(new BigDecimal(l.get("amt")));
                    Element dto = add(array, "dto", null);
                    add(dto, "acctNo", account.no);
                    add(dto, "acDate", date);
                    add(dto, "balance", balance.toPlainString());
                    add(dto, "currency", account.currency);
                }
                break;
            }
            case "00003020101A0007": { // the page start/size of the ledger lines in the date range
                Account account = account(in.getChildText("acctNo"));
                String start = in.getChildText("startDate"), end = in.getChildText("endDate");
                List<Map<String, String>> lines = ledger.stream().filter(l -> l.get("acctNo").equals(account.no)
                        && l.get("trDate").compareTo(start) >= 0 && l.get("trDate").compareTo(end) <= 0).collect(Collectors.toList());
                add(out, "TotRcrdCnt", String.valueOf(lines.size()));
                Element array = add(out, "array", null);
                lines.stream().skip(Integer.parseInt(in.getChildText("start")) - 1).limit(Integer.parseInt(in.getChildText("size")))
                        .forEach(line -> {
                            Element dto = add(array, "dto", null);
                            line.forEach((name, value) -> add(dto, name, value));
                        });
                break;
            }
            case "00003020104B0211": { // single transfer
                Account payer = payer(seqNo, in.getChildText("payAcctNo"));
                boolean held = transfer(payer, in.getChildText("rcvAcctNo"), in.getChildText("rcvAcctName"),
                        in.getChildText("rcvBankName"), in.getChildText("amt"), in.getChildText("summary"));
                states.put(seqNo, new String[] {held ? "0" : "2", held ? "transfer done" : "sent on to the receiving bank"});
                break;
            }
            case "00003020104F0001": { // upload of a batch's file; a batch goes out once
                String fileName = in.getChildText("fileName");
                if (files.containsKey(fileName))
                    throw new BankError("1_0003", "file already received: " + fileName);
                files.put(fileName, in.getChildText("fileContent"));
                break;
            }
            case "00003020104B0214": { // batch transfer of the rows of an uploaded file
                String content = files.get(in.getChildText("file_name"));
                if (content == null) {
                    states.put(seqNo, new String[] {"1", "file not received"});
                    throw new BankError("1_0002", "file not received: " + in.getChildText("file_name"));
                }
                Account payer = payer(seqNo, in.getChildText("acctNo"));
                boolean held = true;
                for (JSONObject row : JSON.parseArray(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8), JSONObject.class))
                    held &= transfer(payer, row.getString("0"), row.getString("1"), null, row.getString("2"), row.getString("4"));
                states.put(seqNo, new String[] {held ? "0" : "2", held ? "batch done" : "sent on to the receiving banks"});
                break;
            }
            case "00003020104Q0211":
            case "00003020104Q0214": { // state of a transfer or batch by the sequence it was sent under
                String[] state = states.get(in.getChildText("oriSeqNo"));
                if (state == null)
                    throw new BankError("1_0004", "no payment under sequence " + in.getChildText("oriSeqNo"));
                add(out, "status", state[0]);
                add(out, "statusMsg", state[1]);
                break;
            }
            default:
                throw new BankError("1_9999", "unknown transaction code " + trCode);
        }
    }

    /** The paying account; a payment from an account not held here fails and is kept as failed. */
    private Account payer(String seqNo, String acctNo) {
        if (!accounts.containsKey(acctNo))
            states.put(seqNo, new String[] {"1", "account not found: " + acctNo});
        return account(acctNo);
    }

    /** Debits the payer and credits the payee where it is held here; tells whether it is. */
    private boolean transfer(Account payer, String payeeNo, String payeeName, String payeeBank, String amt, String summary) {
        post(payer.no, LocalDate.now(), "D", amt, payeeNo, payeeName, payeeBank, summary);
        if (!accounts.containsKey(payeeNo))
            return false;
        post(payeeNo, LocalDate.now(), "C", amt, payer.no, payer.name, null, summary);
        return true;
    }

    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name).setText(text);
        parent.addContent(child);
        return child;
    }
}
