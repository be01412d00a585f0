// Stands in for the form platform: a form's data; a basedata field set by id holds the referenced record.
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DataModel {
    private final DynamicObject dataEntity;
    private final Map<String, String> basedataEntities;

    public DataModel(String formId, Map<String, String> basedataEntities) {
        this.dataEntity = new DynamicObject(formId);
        this.basedataEntities = basedataEntities;
        basedataEntities.keySet().forEach(field -> dataEntity.set(field, null));
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    public Object getValue(String field) {
        return dataEntity.get(field);
    }

    public void setValue(String field, Object value) {
        String entity = basedataEntities.get(field);
        if (entity != null && value != null && !(value instanceof DynamicObject)) {
            value = new HRBaseServiceHelper(entity).queryOne("id", value);
        }
        // No propertyChanged event reaches any plugin here, unlike the platform's model, which
        // fires one when a value is set.
        dataEntity.set(field, value);
    }
}
