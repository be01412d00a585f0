// Stands in for the form platform: a confirmation's buttons.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel
}
