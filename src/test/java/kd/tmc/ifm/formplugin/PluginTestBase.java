package kd.tmc.ifm.formplugin;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import static kd.bos.servicehelper.BusinessDataServiceHelper.save;

/**
 * The store every plugin test starts from: org 1 with settle center 10, settle center 11 of org 5, a disabled
 * settle center 12, a finance org 13 that is no settle center, account 100 (normal, center 10) with balances
 * of 500 and 800 and a future one, and account 101 (frozen, center 11) with none. Org 2 has no settle center.
 */
public abstract class PluginTestBase {
    protected static final Date D1 = Date.valueOf("2026-01-10");
    protected static final Date D2 = Date.valueOf("2026-02-10");
    protected static final Date D3 = Date.valueOf("2026-03-10");

    @BeforeEach
    void store() {
        BusinessDataServiceHelper.clear();
        DynamicObject org = save(new DynamicObject("bos_org", "id", 1L));
        DynamicObject settleType = save(new DynamicObject("bd_finorgtype", "id", 3L, "type", "1"));
        DynamicObject center = save(new DynamicObject("bd_finorginfo", "id", 10L, "org", org, "enable", true, "finorgtype", settleType));
        save(new DynamicObject("bd_finorginfo", "id", 11L, "org", save(new DynamicObject("bos_org", "id", 5L)), "enable", true, "finorgtype", settleType));
        save(new DynamicObject("bd_finorginfo", "id", 12L, "org", org, "enable", false, "finorgtype", settleType));
        save(new DynamicObject("bd_finorginfo", "id", 13L, "org", org, "enable", true, "finorgtype", new DynamicObject("bd_finorgtype", "id", 4L, "type", "2")));
        DynamicObject currency = save(new DynamicObject("bd_currency", "id", 7L));
        DynamicObject account = save(new DynamicObject("ifm_inneracct", "id", 100L, "finorg", center, "org", org, "currency_dflt", currency, "acctstatus", "normal"));
        save(new DynamicObject("ifm_inneracct", "id", 101L, "finorg", BusinessDataServiceHelper.loadSingle(11L, "bd_finorginfo"), "org", org, "acctstatus", "frozen"));
        save(new DynamicObject("ifm_transdetail", "id", 1001L, "account", account, "bizdate", D2, "balance", new BigDecimal("800")));
        save(new DynamicObject("ifm_transdetail", "id", 1002L, "account", account, "bizdate", D1, "balance", new BigDecimal("500")));
        save(new DynamicObject("ifm_transdetail", "id", 1003L, "account", account, "bizdate", Date.valueOf("2099-01-01"), "balance", new BigDecimal("999")));
        RequestContext.get().setOrgId(1L);
    }

    /** Saves an ifm_accountfrozen bill, on account 100 in settle center 10 unless the values say otherwise. */
    protected static DynamicObject bill(long id, Object... values) {
        DynamicObject bill = new DynamicObject("ifm_accountfrozen", "id", id, "account", BusinessDataServiceHelper.loadSingle(100L, "ifm_inneracct"),
                "settlecenter", BusinessDataServiceHelper.loadSingle(10L, "bd_finorginfo"));
        for (int i = 0; i < values.length; i += 2) {
            bill.set((String) values[i], values[i + 1]);
        }
        return save(bill);
    }

    /** Opens a form as the host does: a new bill when pkId is null, else the stored one; params are name, value pairs. */
    protected static IFormView open(String formId, Object pkId, Object... params) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setStatus(pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        return new IFormView(parameter, null);
    }

    protected static Object[] ids(DynamicObjectCollection rows) {
        return rows.stream().map(DynamicObject::getPkValue).toArray();
    }

    protected static Object pk(Object value) {
        return value == null ? null : ((DynamicObject) value).getPkValue();
    }

    protected static BigDecimal amount(String value) {
        return new BigDecimal(value);
    }
}
