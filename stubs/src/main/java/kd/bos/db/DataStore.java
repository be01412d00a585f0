// Stands in for the form platform: the in-memory store of records per entity, filled from a JSON data file.
package kd.bos.db;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DataStore {
    private static final Map<String, List<DynamicObject>> TABLES = new HashMap<>();

    public static List<DynamicObject> records(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    public static void load(File file) throws IOException {
        load(new ObjectMapper().readTree(file));
    }

    public static void load(String json) throws IOException {
        load(new ObjectMapper().readTree(json));
    }

    /**
     * {"entity": [{"id": 1, "field": value}]}: a value {"other": id} refers to that record, a list of
     * objects is an entry collection. References are joined once every record is read.
     */
    private static synchronized void load(JsonNode root) {
        TABLES.clear();
        List<Object[]> references = new ArrayList<>();
        root.fields().forEachRemaining(table -> {
            for (JsonNode node : table.getValue()) {
                records(table.getKey()).add(read(table.getKey(), node, references));
            }
        });
        for (Object[] reference : references) {
            JsonNode target = (JsonNode) reference[2];
            String entity = target.fieldNames().next();
            String id = target.get(entity).asText();
            ((DynamicObject) reference[0]).set((String) reference[1], records(entity).stream()
                .filter(r -> id.equals(String.valueOf(r.get("id")))).findFirst().orElse(null));
        }
    }

    private static DynamicObject read(String entity, JsonNode node, List<Object[]> references) {
        DynamicObject record = new DynamicObject(entity);
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            JsonNode value = field.getValue();
            if (value.isObject()) {
                references.add(new Object[]{record, field.getKey(), value});
            } else if (value.isArray()) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(field.getKey());
                value.forEach(row -> rows.add(read(field.getKey(), row, references)));
            } else {
                record.set(field.getKey(), value.isIntegralNumber() ? (Object) value.asLong()
                    : value.isNull() ? null : value.isBoolean() ? (Object) value.asBoolean() : value.asText());
            }
        }
        return record;
    }
}
