// Stands in for the form platform: a list row double-clicked.
package kd.bos.list.events;

public class ListRowClickEvent {
    private final Object pkId;
    private boolean cancel;

    public ListRowClickEvent(Object pkId) {
        this.pkId = pkId;
    }

    public Object getPkId() {
        return pkId;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
