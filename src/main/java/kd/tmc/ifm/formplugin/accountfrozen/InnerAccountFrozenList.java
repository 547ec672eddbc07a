/*
 * Serves a list of inner account frozen bills. It turns the list's thaw and copy operations into
 * opening a new frozen bill form, prefilled from the selected row, and it narrows and presets the
 * settle center filter. beforeDoOperation dispatches on the operate key. Each handler loads the
 * selected record with SELECT_PROPERTIES and cancels the operation when a check fails. Otherwise
 * it fills custom params through initInnerAccountFrozenPage and shows the form. The filter hooks
 * limit settle center choices to authorized, enabled finance orgs and preselect the current org's
 * settle center when no default exists.
 */
package kd.tmc.ifm.formplugin.accountfrozen;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.helper.SettleCenterHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcDataBaseList;
import kd.tmc.ifm.enums.InnerAccountFrozenStatusEnum;
import kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum;
import kd.tmc.ifm.helper.IfmSettleCenterHelper;

public class InnerAccountFrozenList extends AbstractTmcDataBaseList{
    /**
     * Custom param key whose value, ACCOUNT_FROZEN_THAW or ACCOUNT_FROZEN_COPY, tells the opened
     * form which list action launched it.
     */
    private static final String OPERATION = "operation";
    private static final String ACCOUNT_FROZEN_THAW = "account_frozen_thaw";
    private static final String ACCOUNT_FROZEN_COPY = "account_frozen_copy";
    private static final String TMC_IFM_FORMPLUGIN = "tmc-ifm-formplugin";
    private static final String SETTLE_CENTER_NAME = "settlecenter.name";
    /**
     * The selected row is loaded with only these properties, so any field read in the handlers or
     * in initInnerAccountFrozenPage has to appear in this list.
     */
    private static final String SELECT_PROPERTIES = "id,settlecenter,account,frozenstatus,frozentype,frozenenddate,applydate," +
            "frozenreason,unthawamt";

    /**
     * Sorts newest bills first by createtime descending; no filter condition is added here.
     */
    public void setFilter(SetFilterEvent e) {
        e.setOrderBy("createtime desc");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Only thaw and copy are intercepted; any other key is left to the superclass handling.
        switch (operateKey){
            case "thaw" :
                beforeThawOp(args);
                break;
            case "copy" :
                beforeCopyOp(args);
                break;
            default:
                break;
        }
    }

    /**
     * The operation is cancelled only when nothing is selected; otherwise the new form gets the
     * source bill's type, reason, account, settle center and end date.
     */
    private void beforeCopyOp(BeforeDoOperationEventArgs args){
        // getSelectedId is inherited; null means there is no single row to copy from.
        Long selectedId = getSelectedId();
        if (selectedId == null) {
            args.setCancel(true);
            return;
        }
        BillShowParameter showPara = new BillShowParameter();
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(selectedId, "ifm_accountfrozen",
                SELECT_PROPERTIES);
        String frozenType = dynamicObject.getString("frozentype");
        showPara.setCustomParam("frozentype", frozenType);
        initInnerAccountFrozenPage(showPara, dynamicObject);
        showPara.setCustomParam("frozenreason",dynamicObject.getString("frozenreason"));
        showPara.setCustomParam(OPERATION, ACCOUNT_FROZEN_COPY);
        this.getView().showForm(showPara);
    }

    /**
     * Checks run in order: a row is selected, the bill is currently frozen, and for an amount
     * freeze some amount is still unthawed; any failure cancels the operation, with a tip shown
     * for the last two.
     */
    private void beforeThawOp(BeforeDoOperationEventArgs args){
        Long selectedId = getSelectedId();
        if (selectedId == null) {
            args.setCancel(true);
            return;
        }
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(selectedId, "ifm_accountfrozen",
                SELECT_PROPERTIES);
        String frozenStatus = dynamicObject.getString("frozenstatus");
        String frozenType = dynamicObject.getString("frozentype");

        BillShowParameter showPara = new BillShowParameter();
        if (!InnerAccountFrozenStatusEnum.isFrozen(frozenStatus)) {
            this.getView().showTipNotification(ResManager.loadKDString("仅冻结状态为已冻结的单据才能解冻。",
                    "InnerAccountFrozenList_1", TMC_IFM_FORMPLUGIN, new Object[0]));
            args.setCancel(true);
            return;
        }

        if (InnerAccountFrozenTypeEnum.isAmountFrozen(frozenType)){
            BigDecimal waitThawAmt = dynamicObject.getBigDecimal("unthawamt");
            // For example, unthawamt of 0 or -5 is rejected, while 0.01 passes.
            if (waitThawAmt.compareTo(BigDecimal.ZERO) <= 0){
                this.getView().showTipNotification(ResManager.loadKDString("没有可解冻金额。",
                        "InnerAccountFrozenList_2", TMC_IFM_FORMPLUGIN, new Object[0]));
                args.setCancel(true);
                return;
            }
        }
        // The new bill's type becomes the matching thaw type; a type that is neither an account
        // nor an amount freeze leaves frozentype out of the params.
        if (InnerAccountFrozenTypeEnum.isAccountFrozen(frozenType)){
            showPara.setCustomParam("frozentype", InnerAccountFrozenTypeEnum.ACCOUNT_THAW.getValue());
        } else if (InnerAccountFrozenTypeEnum.isAmountFrozen(frozenType)){
            showPara.setCustomParam("frozentype", InnerAccountFrozenTypeEnum.AMOUNT_THAW.getValue());
        }
        showPara.setCustomParam(OPERATION, ACCOUNT_FROZEN_THAW);
        initInnerAccountFrozenPage(showPara, dynamicObject);
        this.getView().showForm(showPara);
    }

    /**
     * Shared by copy and thaw. Opens ifm_accountfrozen as a new bill in a main new tab and passes
     * the ids of the settle center, the account and the source bill, the last under amtfrozenbill.
     */
    private void initInnerAccountFrozenPage(BillShowParameter showPara, DynamicObject dynamicObject){
        DynamicObject settleCenter = dynamicObject.getDynamicObject("settlecenter");
        DynamicObject account = dynamicObject.getDynamicObject("account");
        showPara.setFormId("ifm_accountfrozen");
        showPara.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showPara.setStatus(OperationStatus.ADDNEW);
        // settlecenter and account must be set on the loaded row, because getLong is called on
        // them directly.
        showPara.setCustomParam("settlecenter", settleCenter.getLong("id"));
        showPara.setCustomParam("account", account.getLong("id"));
        showPara.setCustomParam("frozenenddate", dynamicObject.getDate("frozenenddate"));
        showPara.setCustomParam("amtfrozenbill", dynamicObject.getLong("id"));
    }

    @Override
    protected List<QFilter> addCustomFilterForFilterCol(String fieldName) {
        // Only the settle center name column gets this filter; other columns use the inherited
        // logic.
        if (SETTLE_CENTER_NAME.equals(fieldName)) {
            Set<DynamicObject> settleCenters = SettleCenterHelper.getAuthorizedSettleCenters("ifm", "ifm_accountfrozen",
                    "47150e89000000ac");
            List<Long> settleCenterIdList = settleCenters.stream().map(v -> v.getLong("id")).collect(Collectors.toList());
            // Keeps only authorized settle center ids that are enabled finance org records with
            // finorgtype.type "1". For example, authorized ids {10, 11, 12}, where only 10 and 12
            // match, give the filter id in (10, 12).
            Map<Object, DynamicObject> finOrgInfoMap = TmcDataServiceHelper.loadFromCache("bd_finorginfo",
                    new QFilter[]{new QFilter("enable", "=", true), new QFilter("finorgtype.type", "=", "1"),
                            new QFilter("id", "in", settleCenterIdList)});
            List<Object> centerFinOrgIds = finOrgInfoMap.entrySet().stream().map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            QFilter qFilter = new QFilter("id", "in", centerFinOrgIds);
            return Collections.singletonList(qFilter);
        } else {
            return super.addCustomFilterForFilterCol(fieldName);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        for (FilterColumn filterColumn : commonFilterColumns) {
            // The cast assumes every common filter column is a CommonFilterColumn.
            CommonFilterColumn commonFilter = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilter.getFieldName();
            // Fills a default only where none is preset, so a configured default is kept.
            if (SETTLE_CENTER_NAME.equals(fieldName) && commonFilter.getDefValue() == null) {
                // Looks up the settle center for the current org; if none is found, the column
                // keeps no default.
                DynamicObject settleCenter = IfmSettleCenterHelper.getSettleFinByOrg(RequestContext.get().getOrgId());
                if (EmptyUtil.isNoEmpty(settleCenter)) {
                    commonFilter.setDefaultValue(settleCenter.getString("id"));
                }
            }
        }
    }
}
