/*
 * Tests the freeze-bill edit plugin through views opened by open from the shared base. Each test
 * sets values the way a user would, then reads back values, locked, hidden and required fields,
 * lookup lists and notices. storeFreezesAndThaws adds bills on account 100 whose net the amount
 * tests rely on: at D2 audited amount freezes minus thaws give 1000 - 300 + 50 = 750. At D1 the
 * thaw is excluded, giving 1000 + 50 = 1050.
 */
package kd.tmc.ifm.formplugin.accountfrozen;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.tmc.ifm.formplugin.PluginTestBase;

import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.ACCOUNT_FROZEN;
import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.ACCOUNT_THAW;
import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.AMOUNT_FROZEN;
import static kd.tmc.ifm.enums.InnerAccountFrozenTypeEnum.AMOUNT_THAW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InnerAccountFrozenEditTest extends PluginTestBase {
    private static final String FORM = "ifm_accountfrozen";

    /**
     * 202 is a draft, 204 lies after D2 and 205 is an account freeze, so none of them counts; 203
     * counts in the total but has nothing left to thaw.
     */
    private void storeFreezesAndThaws() {
        bill(200, "billstatus", "C", "frozentype", AMOUNT_FROZEN.getValue(), "frozenamount", amount("1000"), "unthawamt", amount("700"), "applydate", D1);
        bill(201, "billstatus", "C", "frozentype", AMOUNT_THAW.getValue(), "frozenamount", amount("300"), "applydate", D2,
                "billno", "T-1", "frozenreason", "paid");
        bill(202, "billstatus", "A", "frozentype", AMOUNT_FROZEN.getValue(), "frozenamount", amount("5000"), "unthawamt", amount("5000"), "applydate", D1);
        bill(203, "billstatus", "C", "frozentype", AMOUNT_FROZEN.getValue(), "frozenamount", amount("50"), "unthawamt", amount("0"), "applydate", D1);
        bill(204, "billstatus", "C", "frozentype", AMOUNT_FROZEN.getValue(), "frozenamount", amount("40"), "unthawamt", amount("40"), "applydate", D3);
        bill(205, "billstatus", "C", "frozentype", ACCOUNT_FROZEN.getValue(), "frozenamount", amount("9"), "applydate", D1);
    }

    @Test
    void newBillTakesSettleCenterFromPassedAccountElseFromCurrentOrg() {
        // Account 101 lies in settle center 11, which the new bill takes in place of the current
        // org's center 10.
        IFormView view = open(FORM, null, "account", 101L);
        assertEquals(11L, pk(view.getModel().getValue("settlecenter")));
        assertTrue(view.getDisabled().containsAll(Arrays.asList("latestaccountblance", "totalfrozenamount")));
        assertTrue(view.getHidden().contains("amtfrozenbill"));
        assertFalse(view.getRequired().contains("amtfrozenbill"));
        // Without a passed account, org 1 resolves to center 10, since 12 is disabled and 13 is
        // not of settle type; org 2 has no center at all.
        assertEquals(10L, pk(open(FORM, null).getModel().getValue("settlecenter")));
        RequestContext.get().setOrgId(2L);
        assertNull(open(FORM, null).getModel().getValue("settlecenter"));
    }

    @Test
    void innerAccountThawLocksFreezeTypeWhileFreezeLeavesItOpen() {
        // A thaw opened this way locks the type as well as the account and center; a freeze opened
        // the same way leaves the type editable.
        IFormView thaw = open(FORM, null, "operation", "inner_acc_thaw", "account", 100L, "frozentype", AMOUNT_THAW.getValue());
        assertEquals(AMOUNT_THAW.getValue(), thaw.getModel().getValue("frozentype"));
        assertTrue(thaw.getDisabled().containsAll(Arrays.asList("account", "settlecenter", "frozentype")));
        IFormView freeze = open(FORM, null, "operation", "inner_acc_frozen", "account", 100L, "frozentype", AMOUNT_FROZEN.getValue());
        assertEquals(AMOUNT_FROZEN.getValue(), freeze.getModel().getValue("frozentype"));
        assertTrue(freeze.getDisabled().containsAll(Arrays.asList("account", "settlecenter")));
        assertFalse(freeze.getDisabled().contains("frozentype"));
    }

    @Test
    void copyTakesPassedValuesAndRecomputesAmounts() {
        storeFreezesAndThaws();
        IFormView view = open(FORM, null, "operation", "account_frozen_copy", "account", 100L, "frozentype", AMOUNT_FROZEN.getValue(),
                "applydate", D2, "frozenreason", "court", "frozenenddate", D3);
        IDataModel model = view.getModel();
        assertEquals(AMOUNT_FROZEN.getValue(), model.getValue("frozentype"));
        assertEquals("court", model.getValue("frozenreason"));
        assertEquals(D3, model.getValue("frozenenddate"));
        // 800 is the latest detail on or before D2, so the much later 999 row is skipped; 750 is
        // the net at D2.
        assertEquals(amount("800"), model.getValue("latestaccountblance"));
        assertEquals(amount("750"), model.getValue("totalfrozenamount"));
    }

    @Test
    void storedBillFillsThawRowsAndRecomputesTotalOnlyWhenSaved() {
        storeFreezesAndThaws();
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(new DynamicObject("thawentry", "thaw_billid", 201L));
        rows.add(new DynamicObject("thawentry", "thaw_billid", 999L, "thaw_billno", "kept"));
        // Draft 210 carries stale amounts of 1 and two thaw rows, one pointing at stored thaw 201
        // and one at a missing bill 999.
        bill(210, "billstatus", "A", "applydate", D2, "totalfrozenamount", amount("1"), "latestaccountblance", amount("1"), "thawentry", rows);
        bill(211, "billstatus", "C", "applydate", D2, "totalfrozenamount", amount("1"));

        IDataModel saved = open(FORM, 210L).getModel();
        assertEquals(amount("800"), saved.getValue("latestaccountblance"));
        assertEquals(amount("750"), saved.getValue("totalfrozenamount"));
        DynamicObject row = saved.getEntryEntity("thawentry").get(0);
        // Row 0 is filled from bill 201's number, type, apply date, amount and reason.
        assertEquals("T-1 " + AMOUNT_THAW.getValue() + " " + D2 + " 300 paid", row.getString("thaw_billno") + " " + row.getString("thaw_frozentype")
                + " " + row.getDate("thaw_applydate") + " " + row.getBigDecimal("thaw_amt") + " " + row.getString("thaw_frozenreason"));
        // A row whose bill does not exist keeps its own values.
        assertEquals("kept", saved.getEntryEntity("thawentry").get(1).getString("thaw_billno"));
        // Audited bill 211 keeps its stored total of 1 instead of having it recomputed.
        assertEquals(amount("1"), open(FORM, 211L).getModel().getValue("totalfrozenamount"));
    }

    @Test
    void accountAndApplyDateChangesRefreshAmountsTypeAndOrgAndCenterChangeClearsAccount() {
        storeFreezesAndThaws();
        IFormView view = open(FORM, null);
        IDataModel model = view.getModel();
        // Account 101 is frozen, so the type is forced to account thaw and locked; it has no
        // details, so the balance is 0.
        model.setValue("account", 101L);
        assertEquals(ACCOUNT_THAW.getValue(), model.getValue("frozentype"));
        assertTrue(view.getDisabled().contains("frozentype"));
        assertEquals(amount("0"), model.getValue("latestaccountblance"));
        assertEquals(1L, pk(model.getValue("scorg")));
        // Normal account 100 switches the type back to account freeze and unlocks it; currency 7
        // comes from the account's default currency.
        model.setValue("account", 100L);
        assertEquals(ACCOUNT_FROZEN.getValue(), model.getValue("frozentype"));
        assertFalse(view.getDisabled().contains("frozentype"));
        assertEquals(amount("800"), model.getValue("latestaccountblance"));
        assertEquals(7L, pk(model.getValue("currency")));
        model.setValue("applydate", D1);
        assertEquals(amount("1050"), model.getValue("totalfrozenamount"));
        // Changing the settle center clears the chosen account.
        model.setValue("settlecenter", 11L);
        assertNull(model.getValue("account"));
    }

    @Test
    void freezeTypeChangeSwitchesRequiredFieldsAndClearsValues() {
        storeFreezesAndThaws();
        IFormView view = open(FORM, null);
        IDataModel model = view.getModel();
        model.setValue("frozenenddate", D3);
        // Amount thaw makes the amount and the source freeze bill required, shows the freeze bill
        // field and clears the end date.
        model.setValue("frozentype", AMOUNT_THAW.getValue());
        assertTrue(view.getRequired().containsAll(Arrays.asList("frozenamount", "amtfrozenbill")));
        assertFalse(view.getHidden().contains("amtfrozenbill"));
        assertNull(model.getValue("frozenenddate"));
        model.setValue("amtfrozenbill", 200L);
        // Choosing freeze bill 200 copies its remaining 700 into the amount.
        assertEquals(amount("700"), model.getValue("frozenamount"));
        model.setValue("frozentype", AMOUNT_FROZEN.getValue());
        assertNull(model.getValue("amtfrozenbill"));
        assertTrue(view.getHidden().contains("amtfrozenbill"));
        // Switching back to amount freeze clears and hides the source bill and leaves only the
        // amount required; account freeze needs neither field.
        assertEquals(Arrays.asList("frozenamount"), Arrays.asList(view.getRequired().toArray()));
        model.setValue("frozentype", ACCOUNT_FROZEN.getValue());
        assertTrue(view.getRequired().isEmpty());
    }

    @Test
    void lookupsListOnlyValidRecordsAndNeedTheirFieldsFirst() {
        storeFreezesAndThaws();
        // Org 2 has no settle center, so the new bill starts without one.
        RequestContext.get().setOrgId(2L);
        IFormView view = open(FORM, null);
        BasedataEdit account = view.getControl("account");
        BasedataEdit freezeBill = view.getControl("amtfrozenbill");
        // Both lookups refuse to open before their fields are filled, and each refusal adds one of
        // the three notices counted at the end.
        assertNull(account.showF7());
        assertNull(freezeBill.showF7());
        view.getModel().setValue("settlecenter", 10L);
        // Only account 100 lies in center 10; the center lookup lists the enabled settle-type
        // centers 10 and 11, but not 12 or 13.
        assertEquals(Arrays.asList(100L), Arrays.asList(ids(account.showF7())));
        assertEquals(Arrays.asList(10L, 11L), Arrays.asList(ids(view.<BasedataEdit>getControl("settlecenter").showF7())));
        view.getModel().setValue("account", 100L);
        // The freeze-bill lookup still needs the apply date as well as the account.
        assertNull(freezeBill.showF7());
        view.getModel().setValue("applydate", D2);
        // At D2 only 200 is an audited amount freeze on the account with amount left: 202 is a
        // draft, 203 has nothing left and 204 is later.
        assertEquals(Arrays.asList(200L), Arrays.asList(ids(freezeBill.showF7())));
        assertEquals(3, view.getNotifications().size());
    }
}
