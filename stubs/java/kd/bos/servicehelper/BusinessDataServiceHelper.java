// Stand-in for the host platform: the in-memory store of records by entity and id.
package kd.bos.servicehelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {
    /**
     * Records live only in this static map, grouped by entity and then by the string form of the
     * primary key; the platform reads and writes a database instead.
     */
    private static final Map<String, Map<String, DynamicObject>> STORE = new HashMap<>();

    public static DynamicObject loadSingle(Object pk, String entity, String properties) {
        return loadSingle(pk, entity, properties.split(","));
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(pk, entity, new String[0]);
    }

    private static DynamicObject loadSingle(Object pk, String entity, String[] properties) {
        DynamicObject stored = records(entity).get(String.valueOf(pk));
        return stored == null ? null : stored.copy(properties);
    }

    public static Collection<DynamicObject> load(String entity) {
        return records(entity).values();
    }

    public static DynamicObject save(DynamicObject record) {
        records(record.getEntityName()).put(String.valueOf(record.getPkValue()), record.copy());
        return record;
    }

    public static void clear() {
        STORE.clear();
    }

    private static Map<String, DynamicObject> records(String entity) {
        return STORE.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }
}
