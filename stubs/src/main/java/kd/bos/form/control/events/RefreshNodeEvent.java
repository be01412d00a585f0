// Stands in for the form platform: a tree node expanded.
package kd.bos.form.control.events;

public class RefreshNodeEvent {
    private final String nodeId;

    public RefreshNodeEvent(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }
}
