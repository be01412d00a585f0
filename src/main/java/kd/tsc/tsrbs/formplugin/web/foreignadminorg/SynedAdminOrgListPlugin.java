/*
 * Restricts the list to the single record whose id equals the "id" custom parameter passed in when
 * the list is opened.
 */
package kd.tsc.tsrbs.formplugin.web.foreignadminorg;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class SynedAdminOrgListPlugin extends HRDataBaseList {

    @Override
    public void setFilter(SetFilterEvent event) {
        Long id = (Long)this.getView().getFormShowParameter().getCustomParam("id");
        event.addCustomQFilter(new QFilter("id", QCP.equals,id));
    }

}
