// Stand-in for the host framework.
package kd.ebg.aqap.business.payment.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

/** Tells the kind of a payment by its sub business type, and records the route chosen for it. */
public abstract class PretreatmentTrace {
    private final List<String> routes = new ArrayList<>();

    protected boolean isPay(PaymentInfo paymentInfo) {
        return "pay".equals(paymentInfo.getSubBizType());
    }

    protected boolean isPay_for_salary(PaymentInfo paymentInfo) {
        return "pay_for_salary".equals(paymentInfo.getSubBizType());
    }

    protected boolean isPay_for_capital_allocation(PaymentInfo paymentInfo) {
        return "pay_for_capital_allocation".equals(paymentInfo.getSubBizType());
    }

    protected boolean isSameBank(PaymentInfo paymentInfo) {
        return paymentInfo.is2SameBank();
    }

    protected void addRoute(boolean flag, String field, String operator, String value) {
        routes.add(field + operator + value);
    }

    protected void setImplClassName(PaymentInfo paymentInfo, String className) {
        paymentInfo.setImplClassName(className);
    }

    /** Writes the routes added so far onto the payment and starts afresh for the next one. */
    protected void setPayRouteTrace(PaymentInfo paymentInfo) {
        paymentInfo.setPayRouteTrace(String.join(";", routes));
        routes.clear();
    }
}
