// Replaces the shared treasury library: sets values quietly and checks and marks required fields.
package kd.tmc.fbp.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TmcViewInputHelper {
    public static void setValWithoutDataChanged(IDataModel model, String key, Object value) {
        model.beginInit();
        model.setValue(key, value);
        model.endInit();
    }

    public static boolean checkMustInput(IFormView view, IDataModel model, boolean entry, String... keys) {
        List<String> empty = new ArrayList<>();
        for (String key : keys) {
            if (EmptyUtil.isEmpty(model.getValue(key))) {
                empty.add(key);
            }
        }
        if (!empty.isEmpty()) {
            view.showTipNotification(ResManager.loadKDString("请填写：%s", "TmcViewInputHelper_0", "tmc-fbp-common", String.join(", ", empty)));
        }
        return empty.isEmpty();
    }

    public static void registerMustInput(IFormView view, boolean must, String... keys) {
        view.setMustInput(must, keys);
    }
}
