// Stand-in for the host platform: the event before an F7 lookup opens, which a listener may cancel.
package kd.bos.form.field.events;

import kd.bos.entity.datamodel.events.PropertyChangedArgs.Property;
import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent {
    private final Property property;
    private final FormShowParameter formShowParameter;
    private boolean cancel;

    public BeforeF7SelectEvent(String name, FormShowParameter formShowParameter) {
        this.property = new Property(name);
        this.formShowParameter = formShowParameter;
    }

    public Property getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
