// Replaces the shared treasury library: the settle centers a user may use; the permission stand-in grants every org.
package kd.tmc.fbp.common.helper;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;

public class SettleCenterHelper {
    public static Set<DynamicObject> getAuthorizedSettleCenters(String appId, String entity, String permItem) {
        return new LinkedHashSet<>(QueryServiceHelper.query("bd_finorginfo", "id", null));
    }
}
