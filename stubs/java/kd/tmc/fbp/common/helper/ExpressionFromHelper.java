// Replaces the shared treasury library: an entity's field keys and captions from its metadata.
package kd.tmc.fbp.common.helper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormMetadata;

public class ExpressionFromHelper {
    public static Map<String, LocaleString> getFieldColumn(String entity, boolean entry, boolean hideIds, String[] hideFields) {
        Properties metadata = FormMetadata.load(entity);
        Map<String, LocaleString> columns = new LinkedHashMap<>();
        for (String key : metadata.stringPropertyNames()) {
            String[] field = metadata.getProperty(key).split(",");
            if (field[0].endsWith("Edit") && !Arrays.asList(hideFields).contains(key)) {
                columns.put(key, new LocaleString(field[field.length - 1]));
            }
        }
        return columns;
    }
}
