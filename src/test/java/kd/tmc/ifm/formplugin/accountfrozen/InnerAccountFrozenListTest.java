/*
 * Tests the freeze-bill list plugin through a ListView on ifm_accountfrozen, selecting ids and
 * invoking operations as the host does, then reading the rows, the opened child form and the
 * notices. bills() stores bills in center 10 unless noted: an amount freeze with 700 left, an
 * account freeze, a thawed bill, an amount freeze with nothing left, and a bill in center 11. Each
 * has its own creation time, and the method then opens the list.
 */
package kd.tmc.ifm.formplugin.accountfrozen;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.tmc.ifm.formplugin.PluginTestBase;

import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.ACCOUNT_FROZEN;
import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.ACCOUNT_THAW;
import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.AMOUNT_FROZEN;
import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.AMOUNT_THAW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InnerAccountFrozenListTest extends PluginTestBase {
    private ListView list;

    @BeforeEach
    void bills() {
        bill(200, "billstatus", "C", "frozenstatus", "frozen", "frozentype", AMOUNT_FROZEN.getValue(), "unthawamt", amount("700"),
                "frozenenddate", D3, "frozenreason", "court", "createtime", D1);
        bill(201, "billstatus", "C", "frozenstatus", "frozen", "frozentype", ACCOUNT_FROZEN.getValue(), "createtime", D3);
        bill(202, "billstatus", "C", "frozenstatus", "thawed", "frozentype", ACCOUNT_FROZEN.getValue(), "createtime", D2);
        bill(203, "billstatus", "C", "frozenstatus", "frozen", "frozentype", AMOUNT_FROZEN.getValue(), "unthawamt", amount("0"), "createtime", D2);
        bill(204, "createtime", D2, "settlecenter", new DynamicObject("bd_finorginfo", "id", 11L));
        list = openList();
    }

    private static ListView openList() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("ifm_accountfrozen");
        return new ListView(parameter, null);
    }

    /**
     * Selections add up across calls unless cleared; the method returns the first child form, or
     * null when the operation opened none.
     */
    private IFormView run(String operation, Long... selected) {
        list.getSelectedIds().addAll(Arrays.asList(selected));
        list.invokeOperation(operation);
        return list.getChildren().isEmpty() ? null : list.getChildren().get(0);
    }

    @Test
    void listShowsTheCurrentOrgsCenterNewestFirst() {
        // Only center 10's bills are listed, newest creation time first; 204 in center 11 is left
        // out.
        assertEquals(Arrays.asList(201L, 202L, 203L, 200L), Arrays.asList(ids(list.getRows())));
    }

    @Test
    void thawOpensAFilledAmountThawOfTheSelectedBill() {
        // The thaw passes operation, center, end date and source bill as custom parameters. The
        // form then fills in amount thaw, the account and the 700 left, and locks those fields.
        IFormView form = run("thaw", 200L);
        FormShowParameter parameter = form.getFormShowParameter();
        assertEquals(ShowType.MainNewTabPage, parameter.getOpenStyle().getShowType());
        assertEquals(Arrays.asList("account_frozen_thaw", 10L, D3, 200L), Arrays.asList(parameter.getCustomParam("operation"),
                parameter.getCustomParam("settlecenter"), parameter.getCustomParam("frozenenddate"), parameter.getCustomParam("amtfrozenbill")));
        IDataModel model = form.getModel();
        assertEquals(AMOUNT_THAW.getValue(), model.getValue("frozentype"));
        assertEquals(100L, pk(model.getValue("account")));
        assertEquals(200L, pk(model.getValue("amtfrozenbill")));
        assertEquals(amount("700"), model.getValue("frozenamount"));
        assertTrue(form.getDisabled().containsAll(Arrays.asList("settlecenter", "account", "frozentype", "frozenenddate", "amtfrozenbill")));
    }

    @Test
    void thawOfAnAccountFreezeOpensAnAccountThaw() {
        // An account freeze is thawed as an account thaw.
        assertEquals(ACCOUNT_THAW.getValue(), run("thaw", 201L).getModel().getValue("frozentype"));
    }

    @Test
    void thawIsCancelledWithoutOneFrozenBillWithAmountLeft() {
        // An empty selection opens nothing and adds no notice.
        assertNull(run("thaw"));
        assertNull(run("thaw", 202L));
        // Cleared so that 203 is the only selection; 202 is thawed and 203 has no amount left,
        // each giving one tip in that order.
        list.getSelectedIds().clear();
        assertNull(run("thaw", 203L));
        assertEquals(Arrays.asList("tip: 仅冻结状态为已冻结的单据才能解冻。", "tip: 没有可解冻金额。"), list.getNotifications());
    }

    @Test
    void copyOpensANewBillWithTheSourceValues() {
        // Copy needs a selection; copying 200 carries over its type, reason, account, center and
        // end date.
        assertNull(run("copy"));
        IDataModel model = run("copy", 200L).getModel();
        assertEquals(Arrays.asList(AMOUNT_FROZEN.getValue(), "court", 100L, 10L, D3), Arrays.asList(model.getValue("frozentype"),
                model.getValue("frozenreason"), pk(model.getValue("account")), pk(model.getValue("settlecenter")), model.getValue("frozenenddate")));
    }

    @Test
    void settleCenterColumnListsOnlyAuthorizedEnabledCenters() {
        // The settle-center filter lookup lists the enabled settle-type centers 10 and 11; other
        // columns get an empty custom filter.
        assertEquals(Arrays.asList(10L, 11L), Arrays.asList(ids(list.showFilterF7("settlecenter.name"))));
        assertTrue(((InnerAccountFrozenList) list.getPlugin()).addCustomFilterForFilterCol("billno").isEmpty());
    }

    @Test
    void settleCenterColumnDefaultsToTheCurrentOrgsCenterUnlessSet() {
        CommonFilterColumn preset = new CommonFilterColumn("settlecenter.name");
        preset.setDefaultValue("11");
        CommonFilterColumn empty = new CommonFilterColumn("settlecenter.name");
        ((InnerAccountFrozenList) list.getPlugin()).filterContainerInit(new FilterContainerInitArgs(Arrays.<FilterColumn>asList(preset, empty)));
        // A preset default is kept; an empty one gets the current org's center id as text.
        assertEquals("11", preset.getDefValue());
        assertEquals("10", empty.getDefValue());
        RequestContext.get().setOrgId(2L);
        // Org 2 has no settle center, so no center filter applies and all five bills are listed.
        assertEquals(5, openList().getRows().size());
    }
}
