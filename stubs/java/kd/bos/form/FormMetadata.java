// Stand-in for the host platform: reads the metadata of a form, metadata/<form id>.properties.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FormMetadata {
    public static Properties load(String formId) {
        Properties metadata = new Properties();
        try (InputStream in = FormMetadata.class.getResourceAsStream("/metadata/" + formId + ".properties")) {
            if (in != null) {
                metadata.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return metadata;
    }
}
