// Stand-in for the host framework.
package kd.ebg.aqap.business.payment.atomic;

public class BusiImplInfo {
}
