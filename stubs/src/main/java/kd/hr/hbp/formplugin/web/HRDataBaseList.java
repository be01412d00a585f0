// Stands in for the form platform: the HR base layer's list plugin.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class HRDataBaseList extends AbstractFormPlugin {
}
