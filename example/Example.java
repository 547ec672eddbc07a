/*
 * Acts as the host for the freeze-bill list, freeze-bill edit and acceptance-bill plugins. It
 * saves linked records and sets the current org. It then thaws a freeze bill from the list into a
 * child form. Last, it opens an acceptance bill, asks it for a return and feeds the reason back
 * from the child form, while show prints each view's values and field states.
 */
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;

import static kd.bos.servicehelper.BusinessDataServiceHelper.save;

/**
 * Does the host's part for the three plugins: stores a few records, opens the freeze bill list and
 * thaws a bill, then opens an acceptance bill and returns it with a reason.
 */
public class Example {

    public static void main(String[] args) {
        // Settle center 10 is enabled and has finance org type "1", the filter
        // IfmSettleCenterHelper uses, so org 1 resolves to it.
        DynamicObject org = save(new DynamicObject("bos_org", "id", 1L, "name", "Head office"));
        DynamicObject settleCenter = save(new DynamicObject("bd_finorginfo", "id", 10L, "name", "Settle center", "org", org,
                "enable", true, "finorgtype", save(new DynamicObject("bd_finorgtype", "id", 11L, "type", "1"))));
        DynamicObject account = save(new DynamicObject("ifm_inneracct", "id", 100L, "number", "IA-001", "finorg", settleCenter,
                "org", org, "currency_dflt", save(new DynamicObject("bd_currency", "id", 7L, "name", "CNY")), "acctstatus", "normal"));
        save(new DynamicObject("ifm_transdetail", "id", 1000L, "account", account, "bizdate", new Date(0), "balance", new BigDecimal("5000")));
        // Audited amount freeze of 1000 with 700 still unthawed; the thaw form opened from the
        // list takes 700 as its amount.
        save(new DynamicObject("ifm_accountfrozen", "id", 200L, "billno", "FZ-001", "settlecenter", settleCenter, "account", account,
                "billstatus", "C", "frozenstatus", "frozen", "frozentype", "amountfrozen", "frozenamount", new BigDecimal("1000"),
                "unthawamt", new BigDecimal("700"), "applydate", new Date(0), "frozenreason", "Court order", "createtime", new Date(0)));
        DynamicObject closeBill = new DynamicObject("am_acctclosebill", "id", 300L,
                "accountbank", save(new DynamicObject("am_accountbank", "id", 400L, "acctname", "Bank account")));
        // billformid and billid name the bill that a link on this check row opens.
        closeBill.getDynamicObjectCollection("checkentry").add(new DynamicObject("checkentry", "checkitem", "Balance is zero",
                "checkresult", "passed", "billformid", "ifm_accountfrozen", "billid", 200L));
        save(closeBill);
        save(new DynamicObject("ifm_accountacceptancebill", "id", 500L, "billno", "AC-001", "businesstype", "close", "sourceid", 300L));
        // Comma list of change fields; per the acceptance tests only acctname, managecurrency and
        // acctmanageamt become e_changefield items, so closedate is dropped.
        save(new DynamicObject("am_changeapply_config", "id", 600L, "showfields", "acctname,managecurrency,closedate,acctmanageamt"));
        // Set before any view opens, since the list filter and new bills take the settle center of
        // this org.
        RequestContext.get().setOrgId(1L);

        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setFormId("ifm_accountfrozen");
        ListView list = new ListView(listParameter, null);
        System.out.println("List ifm_accountfrozen: " + list.getRows());
        // Thaw needs a selected bill that is frozen with amount left; otherwise it opens no child
        // and get(0) below fails.
        list.getSelectedIds().add(200L);
        list.invokeOperation("thaw");
        show("Thaw bill opened from the list", list.getChildren().get(0));

        BillShowParameter billParameter = new BillShowParameter();
        billParameter.setFormId("ifm_accountacceptancebill");
        billParameter.setPkId(500L);
        billParameter.setStatus(OperationStatus.EDIT);
        IFormView acceptance = new IFormView(billParameter, null);
        show("Acceptance bill", acceptance);
        // The check panel stays shown because bill 500 is of type close and its source close bill
        // has check rows.
        System.out.println("  hidden panels: " + acceptance.<SplitContainer>getControl("splitcontainerap").getHiddenPanels());
        for (ComboItem item : acceptance.<ComboEdit>getControl("e_changefield").getComboItems()) {
            System.out.println("  change field: " + item.getValue() + " (" + item.getCaption() + ")");
        }
        // preback opens the modal reason form as the first child.
        acceptance.invokeOperation("preback");
        IFormView reasonForm = acceptance.getChildren().get(0);
        System.out.println("Opened " + reasonForm.getFormShowParameter().getFormId());
        Map<String, Object> reason = new HashMap<>();
        reason.put("reason", "Documents missing");
        // Data must be returned before close: closing without returned data stores no reason,
        // while this map's reason is saved into backreason with a success notice.
        reasonForm.returnDataToParent(reason);
        reasonForm.close();
        show("Acceptance bill after return", acceptance);
    }

    private static void show(String title, IFormView view) {
        System.out.println(title + " (" + view.getFormShowParameter().getFormId() + ")");
        System.out.println("  values: " + view.getModel().getDataEntity());
        System.out.println("  locked: " + view.getDisabled() + ", hidden: " + view.getHidden() + ", required: " + view.getRequired());
        System.out.println("  notifications: " + view.getNotifications());
    }
}
