/*
 * Supplies a new AdminSRListDataProvider whenever this sync record list is about to create its
 * list data provider, so the list's rows come from it.
 */
package kd.tsc.tsrbs.formplugin.web.synrecord;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 同步记录列表
 *
 */
public class AdminSynRecordList extends HRDataBaseList {

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // A fresh provider is built on every call, so no provider instance is shared between list
        // loads.
        AdminSRListDataProvider listDataProvider = new AdminSRListDataProvider();
        args.setListDataProvider(listDataProvider);
    }
}
