/*
 * Tests the acceptance-bill edit plugin through views opened by open from the shared base. On top
 * of the base data, bills() stores close bill 300 with one passed check row linking freeze bill
 * 200, an empty close bill 301, acceptance bills 500 to 503 and change-field config 600. Each test
 * opens a bill by id in edit status and checks what the plugin loaded, showed, hid, stored or
 * notified.
 */
package kd.tmc.ifm.formplugin.accountacceptance;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.tmc.ifm.formplugin.PluginTestBase;

import static kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle;
import static kd.bos.servicehelper.BusinessDataServiceHelper.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InnerAccountAcceptanceEditTest extends PluginTestBase {
    private static final String FORM = "ifm_accountacceptancebill";

    @BeforeEach
    void bills() {
        DynamicObject closeBill = new DynamicObject("am_acctclosebill", "id", 300L, "accountbank", new DynamicObject("am_accountbank", "id", 400L));
        closeBill.getDynamicObjectCollection("checkentry").add(new DynamicObject("checkentry", "checkitem", "balance", "checkresult", "passed",
                "billformid", "ifm_accountfrozen", "billid", 200L));
        save(closeBill);
        save(new DynamicObject("am_acctclosebill", "id", 301L));
        // 500 is a close with check rows; 501's source has none, 502 is not a close and 503 has no
        // source, so only 500 keeps the check panel.
        save(new DynamicObject(FORM, "id", 500L, "businesstype", "close", "sourceid", 300L));
        save(new DynamicObject(FORM, "id", 501L, "businesstype", "close", "sourceid", 301L));
        save(new DynamicObject(FORM, "id", 502L, "businesstype", "open", "sourceid", 300L));
        save(new DynamicObject(FORM, "id", 503L, "businesstype", "close"));
        // Holds an empty entry, an unknown name and the names closedate and acctstatus, none of
        // which end up as combo items.
        save(new DynamicObject("am_changeapply_config", "id", 600L, "showfields", "acctname,,managecurrency,acctmanageamt,closedate,acctstatus,nosuchfield"));
    }

    /**
     * Hidden means the split container hides exactly its right panel and nothing else.
     */
    private static boolean panelHidden(IFormView view) {
        return view.<SplitContainer>getControl("splitcontainerap").getHiddenPanels().equals(EnumSet.of(SplitDirection.right));
    }

    @Test
    void checkPanelShowsTheCloseBillsRowsOrIsHidden() {
        IFormView view = open(FORM, 500L);
        assertEquals("passed", view.getModel().getEntryEntity("checkentry").get(0).getString("checkresult"));
        assertTrue(!panelHidden(view) && panelHidden(open(FORM, 501L)) && panelHidden(open(FORM, 502L)) && panelHidden(open(FORM, 503L)));
    }

    @Test
    void changeFieldListHasTheConfiguredKnownFieldsWithTheirCaptions() {
        String items = open(FORM, 500L).<ComboEdit>getControl("e_changefield").getComboItems().stream()
                .map(item -> item.getValue() + "=" + item.getCaption()).sorted().collect(Collectors.joining(","));
        assertEquals("acctmanageamt=账户管理费金额,acctname=账户名称,managecurrency=账户管理费币种", items);
        // Re-saving the config before the next open shows it is read at each open; a list of only
        // unknown names leaves the combo empty.
        save(new DynamicObject("am_changeapply_config", "id", 600L, "showfields", "nosuchfield"));
        assertTrue(open(FORM, 500L).<ComboEdit>getControl("e_changefield").getComboItems().isEmpty());
    }

    @Test
    void refreshButtonReloadsChecksAndARowLinkOpensItsBill() {
        // Stores freeze bill 200 so the row link has a bill to open.
        bill(200);
        IFormView view = open(FORM, 500L);
        // Checks that the plugin registered itself as a listener on the main toolbar when the view
        // opened.
        assertTrue(view.<Control>getControl("tbmain").getListeners().contains(view.getPlugin()));
        DynamicObject closeBill = loadSingle(300L, "am_acctclosebill");
        // Changing the stored row after opening shows that the refresh reloads check rows from the
        // store, not from the view's copy.
        closeBill.getDynamicObjectCollection("checkentry").get(0).set("checkresult", "failed");
        save(closeBill);
        view.<Control>getControl("btnrefreshcheck").click();
        assertEquals("failed", view.getModel().getEntryEntity("checkentry").get(0).getString("checkresult"));
        // The link on row 0 opens the bill named by that row's billformid and billid, in view
        // status.
        view.<Control>getControl("checkentry").hyperLinkClick(0);
        FormShowParameter opened = view.getChildren().get(0).getFormShowParameter();
        assertEquals(Arrays.asList("ifm_accountfrozen", 200L, OperationStatus.VIEW), Arrays.asList(opened.getFormId(), opened.getPkId(), opened.getStatus()));
    }

    @Test
    void returnAsksForAReasonAndStoresIt() {
        IFormView view = open(FORM, 500L);
        // preback opens ifm_payacceptance_back as a modal child.
        view.invokeOperation("preback");
        IFormView reasonForm = view.getChildren().get(0);
        assertEquals(Arrays.asList("ifm_payacceptance_back", ShowType.Modal), Arrays.asList(reasonForm.getFormShowParameter().getFormId(),
                reasonForm.getFormShowParameter().getOpenStyle().getShowType()));
        HashMap<String, Object> reason = new HashMap<>();
        reason.put("reason", "missing papers");
        // The returned reason must reach both the store and the open model, along with exactly one
        // success notice.
        reasonForm.returnDataToParent(reason);
        reasonForm.close();
        assertEquals("missing papers", loadSingle(500L, FORM).getString("backreason"));
        assertEquals("missing papers", view.getModel().getValue("backreason"));
        assertEquals(Collections.singletonList("success: 退单成功。"), view.getNotifications());
    }

    @Test
    void returnDoesNothingWhenTheReasonFormClosesEmptyOrPrebackFails() {
        IFormView view = open(FORM, 500L);
        view.invokeOperation("preback");
        // Closing the reason form without returned data saves nothing and adds no notice.
        view.getChildren().get(0).close();
        assertNull(loadSingle(500L, FORM).get("backreason"));
        assertTrue(view.getNotifications().isEmpty());
        // A failed preback result opens no reason form; the reason form closed above no longer
        // counts as a child.
        view.getPlugin().afterDoOperation(new AfterDoOperationEventArgs("preback", new OperationResult(false)));
        assertTrue(view.getChildren().isEmpty());
    }

    @Test
    void unauditRefreshesTheBillFromTheStore() {
        IFormView view = open(FORM, 500L);
        // Status A is saved behind the open view, so unaudit must reload the bill from the store
        // to show it.
        save(new DynamicObject(FORM, "id", 500L, "businesstype", "close", "sourceid", 300L, "billstatus", "A"));
        view.invokeOperation("unaudit");
        assertEquals("A", view.getModel().getValue("billstatus"));
    }
}
