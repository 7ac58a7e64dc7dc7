// Stand-in for the host framework.
package kd.ebg.aqap.common.framework.match;

public class MatchRule {
    private static final MatchRule instance = new MatchRule();

    public static MatchRule getInstance() {
        return instance;
    }

    /** The same account, date and key data always give the same receipt number. */
    public String getReceiptNo(String accNo, String date, String keyJson) {
        return accNo + "-" + date + "-" + Integer.toHexString(keyJson.hashCode());
    }
}
