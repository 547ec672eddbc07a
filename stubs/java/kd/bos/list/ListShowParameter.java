// Stand-in for the host platform: what a list or F7 lookup is opened with.
package kd.bos.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListShowParameter extends FormShowParameter {
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public DynamicObjectCollection listRecords() {
        return QueryServiceHelper.query(getFormId(), "id", listFilterParameter.getQFilters().toArray(new QFilter[0]));
    }
}
