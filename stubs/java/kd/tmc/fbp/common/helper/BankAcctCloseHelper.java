// Replaces the shared treasury library: the account check rows of a close bill on an account form.
package kd.tmc.fbp.common.helper;

import java.util.EventObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BankAcctCloseHelper {
    private static final String CHECK_ENTRY = "checkentry";
    private static final String BTN_REFRESH = "btnrefreshcheck";

    public static <T extends ClickListener & HyperLinkClickListener> void registerListener(AbstractFormPlugin plugin, T listener) {
        plugin.getView().<Control>getControl(BTN_REFRESH).addClickListener(listener);
        plugin.getView().<Control>getControl(CHECK_ENTRY).addHyperClickListener(listener);
    }

    public static void loadAcctCheckInfo(IFormView view, IDataModel model) {
        DynamicObject closeBill = BusinessDataServiceHelper.loadSingle(model.getDataEntity().getLong("sourceid"), "am_acctclosebill");
        DynamicObjectCollection rows = model.getEntryEntity(CHECK_ENTRY);
        rows.clear();
        rows.addAll(closeBill.getDynamicObjectCollection(CHECK_ENTRY).copy());
        view.updateView(CHECK_ENTRY);
    }

    public static void click(EventObject evt, IFormView view, IDataModel model) {
        if (BTN_REFRESH.equals(((Control) evt.getSource()).getKey())) {
            loadAcctCheckInfo(view, model);
        }
    }

    public static void hyperLinkClick(HyperLinkClickEvent event, AbstractFormPlugin plugin, IDataModel model) {
        DynamicObject row = model.getEntryEntity(CHECK_ENTRY).get(event.getRowIndex());
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(row.getString("billformid"));
        parameter.setPkId(row.get("billid"));
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        plugin.getView().showForm(parameter);
    }
}
