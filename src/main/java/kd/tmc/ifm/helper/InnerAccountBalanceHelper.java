/*
 * Gives an inner account's balance as of a date. It sorts the account's transaction details up to
 * that date newest bizdate first and takes the first row's balance, e.g. 800 at D2 beside a later
 * 999; no rows yield zero.
 */
package kd.tmc.ifm.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class InnerAccountBalanceHelper {

    /**
     * 内部账户截至指定日期最后一笔交易明细的余额，没有交易时为0
     */
    public static BigDecimal getInnerAcctCurBalance(Long accountId, Date date) {
        DynamicObjectCollection details = QueryServiceHelper.query("ifm_transdetail", "balance",
                new QFilter[]{new QFilter("account", "=", accountId), new QFilter("bizdate", "<=", date)}, "bizdate desc");
        return details.isEmpty() ? BigDecimal.ZERO : details.get(0).getBigDecimal("balance");
    }
}
