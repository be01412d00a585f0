// Stands in for the form platform: a confirmation's answer; OK is Yes.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, Cancel
}
