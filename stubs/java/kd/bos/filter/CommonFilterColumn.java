// Stand-in for the host platform: a common filter column with its default value.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {
    private String defValue;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public String getDefValue() {
        return defValue;
    }

    public void setDefaultValue(String defValue) {
        this.defValue = defValue;
    }
}
