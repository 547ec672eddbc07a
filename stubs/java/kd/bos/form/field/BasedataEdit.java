// Stand-in for the host platform: a reference field whose F7 lists the records of its entity.
package kd.bos.form.field;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public DynamicObjectCollection showF7() {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(key, metadata[1]);
        for (Object listener : listeners) {
            ((BeforeF7SelectListener) listener).beforeF7Select(event);
        }
        return event.listRecords();
    }
}
