/*
 * Drives the inner account acceptance edit form. After data binding it either hides the right
 * panel of the split container or lets BankAcctCloseHelper load account check details, then fills
 * the e_changefield combo from the configured change fields. Click and hyperlink events go to the
 * same helper, which is registered as their listener. A successful "preback" opens a modal reason
 * form; its "back_action" close callback reloads the bill, stores the reason and runs the "back"
 * operation. A successful "unaudit" only refreshes the view.
 */
package kd.tmc.ifm.formplugin.accountacceptance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BusinessTypeEnum;
import kd.tmc.fbp.common.helper.BankAcctCloseHelper;
import kd.tmc.fbp.common.helper.ExpressionFromHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 内部账户受理编辑插件
 */
public class InnerAccountAcceptanceEdit extends AbstractFormPlugin implements HyperLinkClickListener, ClickListener {

    private static final Log logger = LogFactory.getLog(InnerAccountAcceptanceEdit.class);
    private final static String BAR_BACK = "bar_back";
    private final static String BAR_HANDLE = "bar_handle";
    /**
     * Resource project name passed to every ResManager.loadKDString call in this form.
     */
    private static final String TMC_IFM_FORMPLUGIN = "tmc-ifm-formplugin";
    /**
     * Field keys left out when ExpressionFromHelper builds the am_accountbank column map in
     * getFields, so they never reach the combo even if the config lists them.
     */
    private static final String HIDE_FIELDS[] = {
            "sourcedata", "modifier", "netbank", "number", "scorg", "sourcebillid", "authquerpt", "acctstatus", "status",
            "modifytime", "financialchapter", "ismulcurrency", "createtime", "creator", "inneracct", "org", "bankaccountnumber",
            "closereason", "bitindex", "srcindex", "finorgtype"};

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Toolbar items of tbmain report to this plugin, and the helper gets this plugin as both
        // form plugin and listener.
        this.addItemClickListeners("tbmain");
        BankAcctCloseHelper.registerListener(this, this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Check info is loaded before the combo is built, and both run again on every data bind.
        this.loadAcctCheckInfo();
        initBillBusinessFieldComboEditControl();
    }

    private void loadAcctCheckInfo() {
        DynamicObject dataEntity = getModel().getDataEntity();
        long sourceId = dataEntity.getLong("sourceid");
        Object businessType = dataEntity.get("businesstype");
        // The panel is hidden without a query for open or change bills, or when no source exists.
        // Example: businesstype CHANGE with sourceid 42 hides it at once.
        if (Objects.equals(businessType, BusinessTypeEnum.OPEN.getValue()) || Objects.equals(businessType, BusinessTypeEnum.CHANGE.getValue()) || sourceId == 0) {
            SplitContainer control = this.getControl("splitcontainerap");
            control.hidePanel(SplitDirection.right, true);
            return;
        }
        // sourceid is treated as the id of an am_acctclosebill, and only its accountbank field is
        // loaded.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(sourceId, "am_acctclosebill", "accountbank");
        DynamicObject bankAcct = (DynamicObject) dynamicObject.get("accountbank");
        if (null == bankAcct) {
            SplitContainer control = this.getControl("splitcontainerap");
            control.hidePanel(SplitDirection.right, true);
            return;
        }
        // Reached only for other business types with a source close bill that has a bank account.
        BankAcctCloseHelper.loadAcctCheckInfo(getView(), getModel());
    }

    @Override
    public void click(EventObject evt) {
        BankAcctCloseHelper.click(evt, getView(), getModel());
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        BankAcctCloseHelper.hyperLinkClick(event, this, getModel());
    }

    private void popBackReasonWin() {
        // The reason form is modal. Its result comes back through closedCallBack under the action
        // id "back_action", which must match the string checked there.
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setAppId("ifm");
        parameter.setFormId("ifm_payacceptance_back");
        parameter.setCloseCallBack(new CloseCallBack(this, "back_action"));
        getView().showForm(parameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (Objects.equals("back_action", actionId)) {

            Map<String, Object> returnData = (HashMap) closedCallBackEvent.getReturnData();
            // With no returned data the flow stops, and no back operation runs.
            if (returnData == null) {
                return;
            }
            Long primaryKeyValue = (Long) getModel().getDataEntity().getPkValue();
            // The bill is reloaded by primary key instead of taken from the form model. The back
            // operation therefore works on the stored record with only backreason changed.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(primaryKeyValue, "ifm_accountacceptancebill");
            dynamicObject.set("backreason", returnData.get("reason"));
            OperateOption option = OperateOption.create();
            // The option value is passed as the string "true", not a boolean.
            option.setVariableValue("strictvalidation", String.valueOf(true));
            OperationResult result = TmcOperateServiceHelper.execOperate("back", "ifm_accountacceptancebill", new DynamicObject[]{dynamicObject}, option);
            // Only success refreshes the view and shows the notification; a failure shows the
            // operation's result.
            if (result.isSuccess()) {
                this.getView().invokeOperation("refresh");
                this.getView().showSuccessNotification(ResManager.loadKDString("退单成功。", "InnerAccountAcceptance_8", TMC_IFM_FORMPLUGIN, new Object[0]));
            } else {
                this.getView().showOperationResult(result);
            }

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        OperationResult opResult = args.getOperationResult();
        // Failed operations and operations with no result are ignored. Unlisted operation keys
        // fall to the empty default.
        if (opResult == null || !opResult.isSuccess()) {
            return;
        }
        switch (operateKey) {
            case "unaudit":
                this.getView().invokeOperation("refresh");
                break;
            case "preback":
                popBackReasonWin();
                break;
            default:
        }
    }

    /**
     * 初始化业务单据下拉编辑器
     */
    private void initBillBusinessFieldComboEditControl() {
        ComboEdit businessBillComboEdit = this.getControl("e_changefield");
        Map<String, LocaleString> fieldColumn = getFields();
        // Each configured field becomes one item whose value is the field key. closedate and
        // createorg are skipped. managecurrency and acctmanageamt get fixed localized captions,
        // and all other fields keep their display name.
        List<ComboItem> businessBillComboItemList = new ArrayList<>(fieldColumn.size());
        for (Map.Entry<String, LocaleString> entry : fieldColumn.entrySet()) {
            LocaleString displayName = entry.getValue();
            String key = entry.getKey();
            // The item is created before the skip check, so skipped keys just discard it.
            ComboItem comboItem = new ComboItem();
            if ("closedate".equals(key) || "createorg".equals(key)) {
                continue;
            } else if ("managecurrency".equals(key)) {
                comboItem.setCaption(new LocaleString(ResManager.loadKDString("账户管理费币种", "InnerAccountAcceptanceEdit_0", TMC_IFM_FORMPLUGIN, new Object[0])));
                comboItem.setValue(key);
            } else if ("acctmanageamt".equals(key)) {
                comboItem.setCaption(new LocaleString(ResManager.loadKDString("账户管理费金额", "InnerAccountAcceptanceEdit_1", TMC_IFM_FORMPLUGIN, new Object[0])));
                comboItem.setValue(key);
            } else {
                comboItem.setCaption(displayName);
                comboItem.setValue(key);
            }
            businessBillComboItemList.add(comboItem);
        }
        businessBillComboEdit.setComboItems(businessBillComboItemList);
    }

    /**
     * 获取字段
     */
    private Map<String, LocaleString> getFields() {
        String businessBill = "am_accountbank";
        // queryOne has no filter, so it reads a single am_changeapply_config record without
        // choosing which one.
        DynamicObject showFieldDy = QueryServiceHelper.queryOne("am_changeapply_config", "id,billno,showfields,company", null);
        if (EmptyUtil.isNoEmpty(showFieldDy)) {
            String showFieldStr = showFieldDy.getString("showfields");
            // showfields is split on commas and empty pieces are dropped, so "acctname,,currency"
            // gives {acctname, currency}. The pieces are not trimmed.
            Set<String> keySet = Arrays.stream(showFieldStr.split(",")).filter(StringUtils::isNotEmpty).collect(Collectors.toSet());
            Map<String, LocaleString> fieldColumn = ExpressionFromHelper.getFieldColumn(businessBill, false, true, HIDE_FIELDS);
            // Only keys found in both the config set and the column map survive. The map is built
            // by Collectors.toMap, so item order does not follow the config order.
            return fieldColumn.entrySet().stream().filter(entry -> keySet.contains(entry.getKey())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        }
        // With no config record the map is empty, and the combo ends up with no items.
        return new HashMap<>(1);
    }

}
