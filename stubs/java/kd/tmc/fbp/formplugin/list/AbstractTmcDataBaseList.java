// Replaces the shared treasury library: the base of a list plugin, with its selection and filter-column F7 filters.
package kd.tmc.fbp.formplugin.list;

import java.util.Collections;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public abstract class AbstractTmcDataBaseList extends AbstractListPlugin {
    public Long getSelectedId() {
        List<Object> selectedIds = ((ListView) getView()).getSelectedIds();
        return selectedIds.size() == 1 ? (Long) selectedIds.get(0) : null;
    }

    @Override
    public void beforeFilterF7Select(BeforeF7SelectEvent event) {
        List<QFilter> filters = addCustomFilterForFilterCol(event.getProperty().getName());
        ((ListShowParameter) event.getFormShowParameter()).getListFilterParameter().getQFilters().addAll(filters);
    }

    protected List<QFilter> addCustomFilterForFilterCol(String fieldName) {
        return Collections.emptyList();
    }
}
