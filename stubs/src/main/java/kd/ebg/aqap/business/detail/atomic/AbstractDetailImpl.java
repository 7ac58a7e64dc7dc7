// Stand-in for the host framework.
package kd.ebg.aqap.business.detail.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.bank.AbstractBankImpl;

public abstract class AbstractDetailImpl extends AbstractBankImpl<BankDetailRequest, EBBankDetailResponse> {
    private int currentPage;
    private boolean lastPage;

    public boolean isSupportPage() {
        return false;
    }

    public String getCurrentPage() {
        return String.valueOf(currentPage);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /** Where the service pages, asks page after page from page 0 until it sets the last page. */
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        List<DetailInfo> details = new ArrayList<>();
        currentPage = 0;
        do {
            details.addAll(super.doBiz(request).getDetails());
        } while (isSupportPage() && !lastPage);
        return new EBBankDetailResponse(details);
    }
}
