/*
 * Drives the edit form of an inner-account freeze or thaw bill. On a new bill it fills the
 * settlement center, either from the account passed in by the caller or from the current org, and
 * the custom parameter "operation" pre-fills and locks fields for the calling scenario. Field
 * changes cascade in a fixed chain: a new settlement center clears the account; a new account
 * refreshes its balance, total frozen amount, freeze type and business org; a new freeze type
 * toggles the amount-freeze bill and its required fields. F7 hooks narrow each lookup to rows
 * valid for the values already chosen, and afterBindData fills the thaw detail rows from the thaw
 * bills they point to.
 */
package kd.tmc.ifm.formplugin.accountfrozen;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.RefBillEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.SettleCenterHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum;
import kd.tmc.ifm.enums.InnerAcctStatusEnum;
import kd.tmc.ifm.helper.IfmSettleCenterHelper;
import kd.tmc.ifm.helper.InnerAccountBalanceHelper;
import kd.tmc.ifm.helper.InnerAcctFrozenHelper;

public class InnerAccountFrozenEdit extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final String ACCOUNT_FROZEN_THAW = "account_frozen_thaw";
    private static final String ACCOUNT_FROZEN_COPY = "account_frozen_copy";

    private static final String INNER_ACC_FROZEN = "inner_acc_frozen";
    private static final String INNER_ACC_THAW = "inner_acc_thaw";

    /**
     * All three lookups share the one beforeF7Select handler, which dispatches on the property
     * name.
     */
    @Override
    public void registerListener(EventObject e) {
        ((BasedataEdit) getControl("account")).addBeforeF7SelectListener(this);
        ((BasedataEdit) getControl("settlecenter")).addBeforeF7SelectListener(this);
        ((RefBillEdit) getControl("amtfrozenbill")).addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        IDataModel dataModel = this.getModel();
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // The caller-supplied account id is used twice: to derive the settlement center here and
        // to fill the account in the operation switch below.
        Object accountParam = showParameter.getCustomParam("account");
        //结算中心
        if (getView().getFormShowParameter().getStatus().equals(OperationStatus.ADDNEW)) {
            DynamicObject settleCenter;
            if (accountParam != null) {
                // The account's own finorg wins over the current org's settlement center, so the
                // center always matches the account assigned later.
                DynamicObject innerAccount = TmcDataServiceHelper.loadSingle(accountParam, "ifm_inneracct", "finorg");
                settleCenter = innerAccount.getDynamicObject("finorg");
            } else {
                Long orgId = RequestContext.get().getOrgId();
                settleCenter = IfmSettleCenterHelper.getSettleFinByOrg(orgId);
            }
            // When the org has no settlement center, the field is left empty and the user must
            // pick one before the account F7 opens.
            if (EmptyUtil.isNoEmpty(settleCenter)) {
                dataModel.setValue("settlecenter", settleCenter);
            }
        }

        //内部账户的最后一笔当前账户余额
        getView().setEnable(false, "latestaccountblance");
        //内部账户的冻结金额
        getView().setEnable(false, "totalfrozenamount");

        //是否可见金额冻结单 & 是否必录金额冻结单
        setAmtFrozenBillVisibleAndMustInput((String)dataModel.getValue("frozentype"));

        //根据操作类型，设置有关字段的状态和有关的数据
        String operation = (String)showParameter.getCustomParam("operation");
        Object frozenTypeParam = showParameter.getCustomParam("frozentype");
        // An empty or unknown operation leaves the form as entered. In every branch the account is
        // set before the freeze type. An account change makes checkFrozenType choose a type from
        // the account status, so assigning the passed type afterwards keeps the caller's choice.
        if (EmptyUtil.isNoEmpty(operation)) {
            switch (operation) {
                //冻结单据的解冻
                case ACCOUNT_FROZEN_THAW:
                    // Thawing from an existing freeze locks settlement center, account, type and
                    // end date, so the thaw stays bound to the freeze it came from.
                    //内部账户
                    dataModel.setValue("account", accountParam);
                    setFieldNotEnable();
                    //冻结类型
                    dataModel.setValue("frozentype", frozenTypeParam);
                    //是否可见金额冻结单 & 是否必录金额冻结单
                    setAmtFrozenBillVisibleAndMustInput((String) frozenTypeParam);
                    //带入金额冻结单号
                    setAmtFrozenBillValAndEnable((String) frozenTypeParam, (Long) showParameter.getCustomParam("amtfrozenbill"));
                    break;
                case ACCOUNT_FROZEN_COPY:
                    // Copying blanks the two read-only amounts first; propertyChanged recomputes
                    // them once account and apply date are set.
                    dataModel.setValue("latestaccountblance",null);
                    dataModel.setValue("totalfrozenamount",null);
                    dataModel.setValue("applydate", showParameter.getCustomParam("applydate"));
                    dataModel.setValue("frozenreason", showParameter.getCustomParam("frozenreason"));
                    dataModel.setValue("account", accountParam);
                    dataModel.setValue("frozentype", frozenTypeParam);
                    dataModel.setValue("frozenenddate", showParameter.getCustomParam("frozenenddate"));
                    break;
                case INNER_ACC_FROZEN:
                    getView().setEnable(false, "account","settlecenter");
                    dataModel.setValue("account", accountParam);
                    dataModel.setValue("frozentype", frozenTypeParam);
                    break;
                case INNER_ACC_THAW:
                    dataModel.setValue("account", accountParam);
                    // The thaw entry also locks the freeze type, while the freeze entry leaves it
                    // open so the user can choose between account and amount freezing.
                    getView().setEnable(false, "account", "settlecenter", "frozentype");
                    dataModel.setValue("frozentype", frozenTypeParam);
                    break;
            }
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Refreshing after binding keeps the shown balance current instead of whatever was stored
        // with the bill.
        updateAcctcurBalance();
        initialAmtThawInfoEntry();
        String billStatus = (String) getModel().getValue("billstatus");
        // Only a saved, unsubmitted bill recomputes its total frozen amount; in other states the
        // figure stored with the bill is kept.
        if (BillStatusEnum.SAVE.getValue().equals(billStatus)) {
            setTotalFrozenAmount();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
    }

    private void setFieldNotEnable() {
        getView().setEnable(false, "settlecenter", "account", "frozentype", "frozenenddate");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        // The account is read before dispatching, so the account branch sees the value just
        // assigned.
        DynamicObject innerAccount = (DynamicObject) getModel().getValue("account");
        switch (propName) {
            case "account":
                // Clearing the account skips every refresh, so balance, total and type keep their
                // previous values.
                if (EmptyUtil.isNoEmpty(innerAccount)) {
                    //刷新当前账户余额
                    updateAcctcurBalance();
                    //刷新总冻结金额
                    setTotalFrozenAmount();
                    //冻结类型
                    checkFrozenType(innerAccount);
                    //业务主体
                    getModel().setValue("scorg", innerAccount.getLong("org.id"));
                }
                break;
            case "settlecenter":
                //切换结算中心的时候，清空账户数据
                getModel().setValue("account", null);
                break;
            case "frozentype":
                // Also reached indirectly, because checkFrozenType writes frozentype whenever the
                // account changes.
                frozenTypePropertyChanged(e);
                break;
            case "amtfrozenbill":
                amtFrozenBillPropertyChanged(e);
                break;
            case "applydate":
                //申请日期变化的时候，总冻结金额刷新
                setTotalFrozenAmount();
                break;
        }
    }

    /**
     * 刷新当前账户余额及币别
     */
    private void updateAcctcurBalance() {
        // 内部账户
        DynamicObject innerAccount = (DynamicObject) getModel().getValue("account");
        if (EmptyUtil.isNoEmpty(innerAccount)) {
            // The balance is always taken as of today's date, not the apply date, so it can differ
            // from the date basis of the total frozen amount.
            Long accountId = innerAccount.getLong("id");
            Date bookdate = new Date();
            BigDecimal latestAmount = InnerAccountBalanceHelper.getInnerAcctCurBalance(accountId, bookdate);
            // Written through setValWithoutDataChanged rather than setValue, unlike currency
            // below.
            TmcViewInputHelper.setValWithoutDataChanged(getModel(),"latestaccountblance", latestAmount);
            //获取币别，以其精度
            DynamicObject currency = innerAccount.getDynamicObject("currency_dflt");
            // Currency follows the account's default currency, and the form's amount precision
            // follows from it.
            getModel().setValue("currency", currency);
        }
    }

    private void setTotalFrozenAmount() {
        DynamicObject innerAccount = (DynamicObject) getModel().getValue("account");
        Date applyDate = (Date) getModel().getValue("applydate");
        // Both account and apply date are required; if either is empty the previous total stays on
        // the form.
        if (EmptyUtil.isNoEmpty(innerAccount) && EmptyUtil.isNoEmpty(applyDate)) {
            BigDecimal totalFrozenAmount = InnerAcctFrozenHelper.getLastestTotalFrozenAmountByInnerAcctId(innerAccount.getLong("id"), applyDate);
            TmcViewInputHelper.setValWithoutDataChanged(getModel(),"totalfrozenamount", totalFrozenAmount);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent args) {
        String propName = args.getProperty().getName();
        switch (propName) {
            case "account":
                setAccountFilter(args);
                break;
            case "settlecenter":
                setSettleCenterFilter(args);
                break;
            case "amtfrozenbill":
                setAmtFrozenBillF7Filter(args);
                break;
        }
    }

    /**
     * 设置内部账户F7
     */
    private void setAccountFilter(BeforeF7SelectEvent args) {
        //结算中心必录
        if (!TmcViewInputHelper.checkMustInput(getView(),getModel(),false,"settlecenter")) {
            args.setCancel(true);
            return;
        }
        DynamicObject settleCenter = (DynamicObject) getModel().getValue("settlecenter");
        QFilter qFilter = new QFilter("finorg", "=", settleCenter.getLong("id"));
        ((ListShowParameter) args.getFormShowParameter()).getListFilterParameter().getQFilters().add(qFilter);
    }

    /**
     * 设置内部账户结算中心F7，只带出权限中配置的结算组织.
     */
    private void setSettleCenterFilter(BeforeF7SelectEvent event) {
        // Starts from the settlement centers the user is authorized for on this bill type, then
        // narrows them in a second query.
        Set<DynamicObject> settleCenters = SettleCenterHelper.getAuthorizedSettleCenters("ifm",
                "ifm_accountfrozen", "47150e89000000ac");
        List<Long> settleCenterIdList = settleCenters.stream().map(v -> v.getLong("id")).collect(Collectors.toList());

        //过滤有效的结算中心
        Map<Object, DynamicObject> finOrgInfoMap = TmcDataServiceHelper
                .loadFromCache("bd_finorginfo", new QFilter[] {new QFilter("enable", "=", true),
                        new QFilter("finorgtype.type", "=", "1"), new QFilter("id", "in", settleCenterIdList)});
        List<Object> centerFinOrgIds = finOrgInfoMap.entrySet()
                .stream()
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
        // Ids the cache lookup drops never appear in the list, even when the user is authorized
        // for them.
        QFilter qFilter = new QFilter("id", "in", centerFinOrgIds);
        ((ListShowParameter) event.getFormShowParameter()).getListFilterParameter().getQFilters().add(qFilter);
    }

    //检查账户是否冻结，初始化冻结类型
    private void checkFrozenType(DynamicObject innerAccount) {
        // A null account leaves the type untouched.
        if (EmptyUtil.isEmpty(innerAccount)){return;}
        boolean isFrozen = InnerAcctStatusEnum.isFrozen(innerAccount.getString("acctstatus"));
        if (isFrozen) {
            // A frozen account can only be thawed, so its type is forced to account thaw and
            // locked. Any other status defaults to account freeze but stays editable.
            getModel().setValue("frozentype", InnerAccountFrozenTypeEnum.ACCOUNT_THAW.getValue());
        } else {
            getModel().setValue("frozentype", InnerAccountFrozenTypeEnum.ACCOUNT_FROZEN.getValue());
        }
        getView().setEnable(!isFrozen, "frozentype");
    }

    /**
     * 是否可见金额冻结单 & 是否必录金额冻结单
     */
    private void setAmtFrozenBillVisibleAndMustInput(String frozenType) {
        boolean isAmountThaw = InnerAccountFrozenTypeEnum.isAmountThaw(frozenType);
        // Visibility and the required flag are switched together, so a hidden bill is never
        // required.
        TmcViewInputHelper.registerMustInput(getView(), isAmountThaw, "amtfrozenbill");
        getView().setVisible(isAmountThaw, "amtfrozenbill");
    }

    /**
     * 金额冻结单号，赋值并禁用。
     * @param frozenType 冻结类型
     * @param billId 冻结单id
     */
    private void setAmtFrozenBillValAndEnable(String frozenType, Long billId) {
        //非金额解冻不需要带入冻结单号。
        if (!InnerAccountFrozenTypeEnum.isAmountThaw(frozenType)) {
            return;
        }
        // Assigning the bill fires amtFrozenBillPropertyChanged, which loads the bill's unthawed
        // amount into frozenamount.
        getModel().setValue("amtfrozenbill", billId);
        getView().setEnable(Boolean.FALSE, "amtfrozenbill");
    }

    /**
     * 是否可见未解冻金额，并按需带入冻结金额
     * @param initAmt 是否带入冻结金额
     */
    private void setUnThawAmtValAndVisible(String frozenType, boolean initAmt) {
        boolean isAmountFrozen = InnerAccountFrozenTypeEnum.isAmountFrozen(frozenType);
        getView().setVisible(isAmountFrozen, "unthawamt");
        if (isAmountFrozen && initAmt) {
            //冻结金额
            BigDecimal amt = (BigDecimal) getModel().getValue("frozenamount");
            getModel().setValue("unthawamt", amt);
        }
    }

    /**
     * 是否可见解冻明细
     * @param frozenType 冻结类型
     */
    private void setAmtThawInfoEntryVisible(String frozenType) {
        boolean isAmountFrozen = InnerAccountFrozenTypeEnum.isAmountFrozen(frozenType);
        getView().setVisible(isAmountFrozen, "thawentry");
    }

    private void setAmtFrozenBillF7Filter(BeforeF7SelectEvent event) {
        // A freeze bill can only be chosen once both account and apply date are filled; otherwise
        // the user gets a tip and the F7 is cancelled.
        DynamicObject accountDy = (DynamicObject) getModel().getValue("account");
        if (EmptyUtil.isEmpty(accountDy)) {
            getView().showTipNotification(ResManager.loadKDString("请先选择内部账户。", "InnerAccountFrozenEdit_0", "tmc-ifm-formplugin"));
            event.setCancel(true);
            return;
        }
        Date applyDate = (Date) getModel().getValue("applydate");
        if (EmptyUtil.isEmpty(applyDate)) {
            getView().showTipNotification(ResManager.loadKDString("请先选择申请日期。", "InnerAccountFrozenEdit_1", "tmc-ifm-formplugin"));
            event.setCancel(true);
            return;
        }
        // The list filters use the account id and the apply date read above.
        Long accountId = accountDy.getLong("id");
        ListFilterParameter listFilterParameter = ((ListShowParameter) event.getFormShowParameter()).getListFilterParameter();
        listFilterParameter.getQFilters().add(new QFilter("account", "=", accountId));
        listFilterParameter.getQFilters().add(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue()));
        listFilterParameter.getQFilters().add(new QFilter("frozentype", "=", InnerAccountFrozenTypeEnum.AMOUNT_FROZEN.getValue()));
        //未全额解冻
        listFilterParameter.getQFilters().add(new QFilter("unthawamt", ">", BigDecimal.ZERO));
        //冻结日期 <= 申请日期
        listFilterParameter.getQFilters().add(new QFilter("applydate", "<=", applyDate));
    }

    private void amtFrozenBillPropertyChanged(PropertyChangedArgs e) {
        // Only the first change-set entry is read, which is the single header field changed.
        DynamicObject bill = (DynamicObject)e.getChangeSet()[0].getNewValue();
        // Clearing the bill returns early, so frozenamount keeps the last value loaded.
        if (EmptyUtil.isEmpty(bill)) {
            return;
        }
        // The freeze bill is read again here, because the F7 value may not carry unthawamt.
        DynamicObject amtFrozenBillDy = QueryServiceHelper.queryOne("ifm_accountfrozen", "unthawamt", new QFilter[]{new QFilter("id", "=", bill.getLong("id"))});
        // Suggests the remaining unthawed amount as the amount to thaw. For example, a bill that
        // froze 1000 and has 700 unthawed sets frozenamount to 700.
        getModel().setValue("frozenamount", amtFrozenBillDy.getBigDecimal("unthawamt"));
    }

    private void frozenTypePropertyChanged(PropertyChangedArgs e) {
        String frozenType = (String)e.getChangeSet()[0].getNewValue();
        // The frozen amount is required only for amount freeze or amount thaw; account-level types
        // freeze or release the whole account.
        TmcViewInputHelper.registerMustInput(getView(), InnerAccountFrozenTypeEnum.isAmountType(frozenType), "frozenamount");
        //是否可见金额冻结单 & 是否必录金额冻结单
        setAmtFrozenBillVisibleAndMustInput(frozenType);
        //清空冻结结束日期
        if (InnerAccountFrozenTypeEnum.isAccountThaw(frozenType) || InnerAccountFrozenTypeEnum.isAmountThaw(frozenType)) {
            getModel().setValue("frozenenddate", null);
        }

        //清空金额冻结单号
        if (!InnerAccountFrozenTypeEnum.isAmountThaw(frozenType)) {
            getModel().setValue("amtfrozenbill", null);
        }
    }

    /**
     * 根据解冻明细中的解冻单据id，带出解冻单据的信息
     */
    private void initialAmtThawInfoEntry() {
        DynamicObjectCollection amtThawInfoEntry = getModel().getEntryEntity("thawentry");
        // Each thaw row stores only the thaw bill id; the display fields are filled from the bills
        // loaded below.
        List<Long> amtThawBillIds = amtThawInfoEntry.stream().map(v->v.getLong("thaw_billid")).collect(Collectors.toList());
        // A bill with no thaw rows skips the query.
        if (EmptyUtil.isEmpty(amtThawBillIds)) {return;}

        DynamicObjectCollection amtThawBills = QueryServiceHelper.query("ifm_accountfrozen", String.join(",", "id", "billno", "frozentype", "applydate", "frozenamount", "frozenreason"),
                new QFilter[]{new QFilter("id", "in", amtThawBillIds)});
        // The merge function keeps the first row if the query returns an id twice, so toMap never
        // throws on duplicates.
        Map<Long, DynamicObject> amtThawBillMap = amtThawBills.stream().collect(Collectors.toMap(bill -> bill.getLong("id"), Function.identity(), (a, b) -> a));
        // beginInit wraps the row updates so the setValue calls below act as loading, not as user
        // edits. endInit must run after updateView.
        getModel().beginInit();

        for (int i = 0;i < amtThawInfoEntry.size();i++) {
            DynamicObject entryRow = amtThawInfoEntry.get(i);
            Long amtThawBillId = entryRow.getLong("thaw_billid");
            // A row whose bill is not found keeps its display fields unchanged.
            if (amtThawBillMap.containsKey(amtThawBillId)) {
                DynamicObject amtThawBill = amtThawBillMap.get(amtThawBillId);
                //解冻单据编号
                getModel().setValue("thaw_billno", amtThawBill.getString("billno"), i);
                //解冻单据冻结类型
                getModel().setValue("thaw_frozentype", amtThawBill.getString("frozentype"), i);
                //解冻单据申请日期
                getModel().setValue("thaw_applydate", amtThawBill.getDate("applydate"), i);
                //解冻单据解冻金额
                getModel().setValue("thaw_amt", amtThawBill.getBigDecimal("frozenamount"), i);
                //解冻单据解冻原因
                getModel().setValue("thaw_frozenreason", amtThawBill.getString("frozenreason"), i);
            }
        }

        // The grid is refreshed once after every row is written, not once per row.
        getView().updateView("thawentry");
        getModel().endInit();
    }
}
