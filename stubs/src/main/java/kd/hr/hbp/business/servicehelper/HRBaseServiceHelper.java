// Stands in for the form platform: reads and writes one entity's records in the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DataStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** The field list is not a projection here: the whole record comes back. */
    public DynamicObject queryOne(String fields, Object pk) {
        return queryOne(fields, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        DynamicObject[] found = query(filters);
        return found.length == 0 ? null : found[0];
    }

    public DynamicObject[] query(QFilter[] filters) {
        synchronized (DataStore.class) {
            return DataStore.records(entityName).stream()
                .filter(r -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(r)))
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
        }
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    /** Inserts the record, or updates the one with its id; a record without id gets the next one. */
    public void saveOne(DynamicObject record) {
        synchronized (DataStore.class) {
            List<DynamicObject> records = DataStore.records(entityName);
            if (record.getLong("id") == 0L) {
                record.set("id", records.stream().mapToLong(r -> r.getLong("id")).max().orElse(0L) + 1);
            }
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getLong("id") == record.getLong("id")) {
                    records.set(i, record.copy());
                    return;
                }
            }
            records.add(record.copy());
        }
    }
}
