// Stand-in for the host platform: queries the in-memory store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : BusinessDataServiceHelper.load(entity)) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(record))) {
                // The fields argument is ignored, so each returned row is a full copy of the
                // stored record, whereas the platform's query returns rows holding only the
                // selected fields.
                rows.add(record.copy());
            }
        }
        if (orderBy != null) {
            // Only the first space-separated token is taken as the sort field, with an optional
            // desc after it; the platform also accepts several comma-separated sort fields.
            String[] order = orderBy.split(" ");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> (Comparable) row.get(order[0]));
            rows.sort(order.length > 1 && "desc".equals(order[1]) ? comparator.reversed() : comparator);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
