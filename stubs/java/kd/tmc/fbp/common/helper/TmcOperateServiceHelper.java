// Replaces the shared treasury library: runs an operation through the host's operation service.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class TmcOperateServiceHelper {
    public static OperationResult execOperate(String operation, String entity, DynamicObject[] bills, OperateOption option) {
        return OperationServiceHelper.executeOperate(operation, entity, bills, option);
    }
}
