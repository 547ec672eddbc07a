/*
 * Nets an inner account's audited amount freezes against its audited amount thaws up to an apply
 * date, using one query on ifm_accountfrozen.
 */
package kd.tmc.ifm.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum;

public class InnerAcctFrozenHelper {

    /**
     * 截至申请日期，内部账户已审核的金额冻结减去金额解冻的合计
     */
    public static BigDecimal getLastestTotalFrozenAmountByInnerAcctId(Long accountId, Date applyDate) {
        BigDecimal total = BigDecimal.ZERO;
        for (DynamicObject bill : QueryServiceHelper.query("ifm_accountfrozen", "frozentype,frozenamount",
                new QFilter[]{new QFilter("account", "=", accountId), new QFilter("applydate", "<=", applyDate),
                        new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue())})) {
            String frozenType = bill.getString("frozentype");
            // Account freezes and thaws match neither branch and add nothing. With the edit tests'
            // bills at D2 this gives 1000 - 300 + 50 = 750, because the 5000 draft and the later
            // 40 are filtered out.
            if (InnerAccountFrozenTypeEnum.isAmountFrozen(frozenType)) {
                total = total.add(bill.getBigDecimal("frozenamount"));
            } else if (InnerAccountFrozenTypeEnum.isAmountThaw(frozenType)) {
                total = total.subtract(bill.getBigDecimal("frozenamount"));
            }
        }
        return total;
    }
}
