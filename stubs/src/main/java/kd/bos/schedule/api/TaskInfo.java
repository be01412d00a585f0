// Stands in for the form platform: what an async job hands back, as JSON.
package kd.bos.schedule.api;

public class TaskInfo {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
