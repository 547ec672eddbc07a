// Stand-in for the host platform: the event before an F7 lookup opens, which a listener may cancel.
package kd.bos.form.field.events;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs.Property;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BeforeF7SelectEvent {
    private final Property property;
    private final ListShowParameter formShowParameter = new ListShowParameter();
    private boolean cancel;

    public BeforeF7SelectEvent(String name, String entity) {
        property = new Property(name);
        formShowParameter.setFormId(entity);
    }

    public Property getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public DynamicObjectCollection listRecords() {
        return cancel ? null : QueryServiceHelper.query(formShowParameter.getFormId(), "id",
                formShowParameter.getListFilterParameter().getQFilters().toArray(new QFilter[0]));
    }
}
