// Stand-in for the host platform: runs an operation on bills, which saves them.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entity, DynamicObject[] bills, OperateOption option) {
        for (DynamicObject bill : bills) {
            BusinessDataServiceHelper.save(bill);
        }
        return new OperationResult(true);
    }
}
