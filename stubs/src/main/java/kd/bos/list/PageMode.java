// Stands in for the form platform: a list's page modes.
package kd.bos.list;

public enum PageMode {
    Simplest;

    public String getPageMode() {
        return name().toLowerCase();
    }
}
