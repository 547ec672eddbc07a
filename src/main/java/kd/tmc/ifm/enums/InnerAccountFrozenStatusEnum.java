/*
 * Stored codes of a freeze bill's two freeze states; isFrozen is true only for the frozen code and
 * false for null.
 */
package kd.tmc.ifm.enums;

/**
 * 内部账户冻结单的冻结状态
 */
public enum InnerAccountFrozenStatusEnum {
    FROZEN("frozen"),
    THAWED("thawed");

    private final String value;

    InnerAccountFrozenStatusEnum(String value) {
        this.value = value;
    }

    public static boolean isFrozen(String value) {
        return FROZEN.value.equals(value);
    }
}
