// Stands in for the form platform: loads a list's rows from the in-memory store.
package kd.bos.mvc.list;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListDataProvider {
    public List<DynamicObject> getData(String entityName, List<QFilter> filters) {
        return Arrays.asList(new HRBaseServiceHelper(entityName).query(filters.toArray(new QFilter[0])));
    }
}
