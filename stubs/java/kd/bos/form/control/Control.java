// Stand-in for the host platform: a control of a form, with the listeners registered on it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class Control {
    protected final List<Object> listeners = new ArrayList<>();
    protected String key;
    protected String[] metadata;

    public Control init(String key, String[] metadata) {
        this.key = key;
        this.metadata = metadata;
        return this;
    }

    public String getKey() {
        return key;
    }

    public List<Object> getListeners() {
        return listeners;
    }

    public void addItemClickListener(Object listener) {
        listeners.add(listener);
    }

    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public void click() {
        for (Object listener : listeners) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).click(new EventObject(this));
            }
        }
    }

    public void hyperLinkClick(int row) {
        for (Object listener : listeners) {
            if (listener instanceof HyperLinkClickListener) {
                ((HyperLinkClickListener) listener).hyperLinkClick(new HyperLinkClickEvent(this, row));
            }
        }
    }
}
