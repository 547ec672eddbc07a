// Stand-in for the host platform: a bag of named values that knows its entity.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In this stub the entity is only a name and any key may be set; the host platform builds a
 * DynamicObject from its entity type, whose properties fix which keys exist.
 */
public class DynamicObject {
    private final String entity;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entity, Object... keyValues) {
        this.entity = entity;
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
    }

    public String getEntityName() {
        return entity;
    }

    /**
     * A name that was never set reads as null here, while the host platform throws for a property
     * its entity type lacks.
     */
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

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public long getLong(String path) {
        Object value = get(path);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public BigDecimal getBigDecimal(String path) {
        Object value = get(path);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) values.computeIfAbsent(key, k -> new DynamicObjectCollection());
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public static Object pkOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    public DynamicObject copy(String... keys) {
        DynamicObject copy = new DynamicObject(entity);
        values.forEach((key, value) -> {
            if (keys.length == 0 || "id".equals(key) || Arrays.asList(keys).contains(key)) {
                copy.values.put(key, value instanceof DynamicObjectCollection ? ((DynamicObjectCollection) value).copy() : value);
            }
        });
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        values.forEach((key, value) -> text.append(text.length() > 1 ? ", " : "").append(key).append('=')
                .append(value instanceof DynamicObject ? ((DynamicObject) value).getEntityName() + "#" + ((DynamicObject) value).getPkValue() : value));
        return text.append('}').toString();
    }
}
