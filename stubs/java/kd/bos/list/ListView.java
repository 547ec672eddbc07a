// Stand-in for the host platform: a list of an entity's records, filtered and ordered by its plugin.
package kd.bos.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListView extends IFormView {
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final List<Object> selectedIds = new ArrayList<>();
    private final String orderBy;
    private DynamicObjectCollection rows;

    public ListView(ListShowParameter showParameter, IFormView parent) {
        super(showParameter, parent, "listplugin");
        for (String fieldName : metadata.getProperty("filter", "").split(",")) {
            filterColumns.add(new CommonFilterColumn(fieldName));
        }
        AbstractListPlugin listPlugin = (AbstractListPlugin) plugin;
        listPlugin.registerListener(new EventObject(this));
        listPlugin.filterContainerInit(new FilterContainerInitArgs(filterColumns));
        SetFilterEvent setFilterEvent = new SetFilterEvent();
        listPlugin.setFilter(setFilterEvent);
        orderBy = setFilterEvent.getOrderBy();
        refresh();
    }

    @Override
    protected void refresh() {
        List<QFilter> filters = new ArrayList<>();
        for (FilterColumn column : filterColumns) {
            String value = ((CommonFilterColumn) column).getDefValue();
            if (value != null) {
                filters.add(new QFilter(column.getFieldName().split("\\.")[0], "=", Long.valueOf(value)));
            }
        }
        rows = QueryServiceHelper.query(showParameter.getFormId(), "id", filters.toArray(new QFilter[0]), orderBy);
    }

    public DynamicObjectCollection getRows() {
        return rows;
    }

    public List<Object> getSelectedIds() {
        return selectedIds;
    }

    public DynamicObjectCollection showFilterF7(String fieldName) {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(fieldName, metadata.getProperty(fieldName.split("\\.")[0]).split(",")[1]);
        ((AbstractListPlugin) plugin).beforeFilterF7Select(event);
        return event.listRecords();
    }
}
