// Stand-in for the host platform: an open form with its model, controls, plugin and what the user sees.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * A class in this stub, while the host platform's IFormView is an interface.
 */
public class IFormView {
    protected final FormShowParameter showParameter;
    protected final Properties metadata;
    protected AbstractFormPlugin plugin;
    private final IFormView parent;
    private final Map<String, Control> controls = new HashMap<>();
    private final Set<String> disabled = new TreeSet<>();
    private final Set<String> hidden = new TreeSet<>();
    private final Set<String> required = new TreeSet<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<IFormView> children = new ArrayList<>();
    private IDataModel model;
    private Object returnData;

    public IFormView(FormShowParameter showParameter, IFormView parent) {
        this(showParameter, parent, "plugin");
        Object pk = showParameter.getPkId();
        String formId = showParameter.getFormId();
        model = new IDataModel(metadata, plugin, pk == null ? new DynamicObject(formId) : BusinessDataServiceHelper.loadSingle(pk, formId));
        if (plugin != null) {
            plugin.registerListener(new EventObject(this));
            plugin.beforeBindData(new EventObject(this));
            plugin.afterBindData(new EventObject(this));
        }
    }

    protected IFormView(FormShowParameter showParameter, IFormView parent, String pluginKey) {
        this.showParameter = showParameter;
        this.parent = parent;
        metadata = FormMetadata.load(showParameter.getFormId());
        try {
            for (String key : metadata.stringPropertyNames()) {
                String[] field = metadata.getProperty(key).split(",");
                if (field[0].matches("[A-Z]\\w*")) {
                    Control control;
                    try {
                        control = (Control) Class.forName((field[0].endsWith("Edit") ? "kd.bos.form.field." : "kd.bos.form.control.") + field[0]).newInstance();
                    } catch (ClassNotFoundException e) {
                        control = new Control();
                    }
                    controls.put(key, control.init(key, field));
                }
            }
            if (metadata.containsKey(pluginKey)) {
                plugin = (AbstractFormPlugin) Class.forName(metadata.getProperty(pluginKey)).newInstance();
                plugin.setView(this);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public IDataModel getModel() {
        return model;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void setEnable(Boolean enable, String... keys) {
        flag(disabled, !enable, keys);
    }

    public void setVisible(Boolean visible, String... keys) {
        flag(hidden, !visible, keys);
    }

    public void setMustInput(boolean must, String... keys) {
        flag(required, must, keys);
    }

    private static void flag(Set<String> set, boolean on, String... keys) {
        if (on) {
            set.addAll(Arrays.asList(keys));
        } else {
            set.removeAll(Arrays.asList(keys));
        }
    }

    public Set<String> getDisabled() {
        return disabled;
    }

    public Set<String> getHidden() {
        return hidden;
    }

    public Set<String> getRequired() {
        return required;
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<IFormView> getChildren() {
        return children;
    }

    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    public void showOperationResult(OperationResult result) {
        notifications.add("result: " + (result.isSuccess() ? "success" : "failure"));
    }

    /**
     * Does nothing in this stub; the host platform sends the field's current value to the client
     * here.
     */
    public void updateView(String key) {
    }

    public void showForm(FormShowParameter parameter) {
        children.add(new IFormView(parameter, this));
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public void close() {
        parent.children.remove(this);
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    /**
     * Only the plugin events run here, and an operation that is not cancelled always reports
     * success; the host platform executes the operation and reports its real outcome.
     */
    public void invokeOperation(String key) {
        if ("refresh".equals(key)) {
            refresh();
            return;
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new FormOperate(key));
        plugin.beforeDoOperation(before);
        if (!before.isCancel()) {
            plugin.afterDoOperation(new AfterDoOperationEventArgs(key, new OperationResult(true)));
        }
    }

    protected void refresh() {
        model.setDataEntity(BusinessDataServiceHelper.loadSingle(model.getDataEntity().getPkValue(), showParameter.getFormId()));
        plugin.afterBindData(new EventObject(this));
    }
}
