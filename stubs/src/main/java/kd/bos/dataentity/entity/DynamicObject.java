// Stands in for the form platform: a record of an entity, its values by field name.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values;

    public DynamicObject(String entityName) {
        this(entityName, new LinkedHashMap<>());
    }

    public DynamicObject(String entityName, Map<String, Object> values) {
        this.entityName = entityName;
        this.values = values;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** A dotted path walks through references: "realadminorg.name". */
    public Object get(String path) {
        Object value = this;
        for (String name : path.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).values.get(name);
        }
        return value;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection(k));
    }

    public DynamicObject copy() {
        return new DynamicObject(entityName, new LinkedHashMap<>(values));
    }

    public Type getDataEntityType() {
        return new Type();
    }

    public Storage getDataStorage() {
        return new Storage();
    }

    /** The id and, where there is one, the name: how a reference reads on screen. */
    @Override
    public String toString() {
        Object name = values.get("name");
        return name == null ? String.valueOf(values.get("id")) : values.get("id") + " " + name;
    }

    public class Type {
        public DataEntityPropertyCollection getProperties() {
            DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
            // Only the names that already hold a value count as properties in this stub. On the
            // platform, the entity type lists its declared fields whether they are set or not.
            values.keySet().forEach(name -> properties.put(name, () -> name));
            return properties;
        }
    }

    public class Storage {
        public void setLocalValue(IDataEntityProperty property, Object value) {
            values.put(property.getName(), value);
        }
    }
}
