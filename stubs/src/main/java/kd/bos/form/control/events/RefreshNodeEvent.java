// Stands in for the form platform: a tree node expanded.
package kd.bos.form.control.events;

public class RefreshNodeEvent {
}
