// Replaces the shared treasury library: the codes of an account bill's businesstype.
package kd.tmc.fbp.common.enums;

public enum BusinessTypeEnum {
    OPEN("open"), CHANGE("change");

    private final String value;

    BusinessTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
