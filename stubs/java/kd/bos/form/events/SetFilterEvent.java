// Stand-in for the host platform: the event in which a list plugin sets the list's order.
package kd.bos.form.events;

public class SetFilterEvent {
    private String orderBy;

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
