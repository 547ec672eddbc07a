// Stand-in for the host platform: the bill of a form, which fires propertyChanged on each real change.
package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.Objects;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * A class in this stub, while the host platform's IDataModel is an interface.
 */
public class IDataModel {
    private final Properties metadata;
    private final AbstractFormPlugin plugin;
    private DynamicObject dataEntity;
    private int initLevel;

    public IDataModel(Properties metadata, AbstractFormPlugin plugin, DynamicObject dataEntity) {
        this.metadata = metadata;
        this.plugin = plugin;
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    public void setValue(String key, Object value) {
        set(dataEntity, key, value);
    }

    public void setValue(String key, Object value, int row) {
        for (String name : metadata.stringPropertyNames()) {
            String[] entry = metadata.getProperty(name).split(",");
            if ("EntryGrid".equals(entry[0]) && Arrays.asList(entry).contains(key)) {
                set(getEntryEntity(name).get(row), key, value);
            }
        }
    }

    private void set(DynamicObject target, String key, Object value) {
        String[] field = metadata.getProperty(key, "").split(",");
        if (value != null && !(value instanceof DynamicObject) && field.length > 1 && field[0].endsWith("Edit")) {
            value = BusinessDataServiceHelper.loadSingle(value, field[1]);
        }
        Object old = target.get(key);
        target.set(key, value);
        if (!Objects.equals(DynamicObject.pkOf(old), DynamicObject.pkOf(value)) && initLevel == 0 && plugin != null) {
            plugin.propertyChanged(new PropertyChangedArgs(key, value));
        }
    }

    public DynamicObjectCollection getEntryEntity(String name) {
        return dataEntity.getDynamicObjectCollection(name);
    }

    public void beginInit() {
        initLevel++;
    }

    public void endInit() {
        initLevel--;
    }
}
