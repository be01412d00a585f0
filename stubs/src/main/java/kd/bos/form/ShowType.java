// Stands in for the form platform: the ways a form opens.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, InContainer
}
