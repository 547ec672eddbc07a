/*
 * Finds an org's settle center by querying one bd_finorginfo row that belongs to the org, is
 * enabled and has finance org type "1", returning id, name and org.
 */
package kd.tmc.ifm.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class IfmSettleCenterHelper {

    /**
     * 组织对应的有效结算中心，没有时返回null
     */
    public static DynamicObject getSettleFinByOrg(Long orgId) {
        return QueryServiceHelper.queryOne("bd_finorginfo", "id,name,org",
                new QFilter[]{new QFilter("org", "=", orgId), new QFilter("enable", "=", true),
                        new QFilter("finorgtype.type", "=", "1")});
    }
}
