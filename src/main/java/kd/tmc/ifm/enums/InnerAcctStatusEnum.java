/*
 * Stored codes of an inner account's states; isFrozen is true only for the frozen code and false
 * for null.
 */
package kd.tmc.ifm.enums;

/**
 * 内部账户状态
 */
public enum InnerAcctStatusEnum {
    NORMAL("normal"),
    FROZEN("frozen");

    private final String value;

    InnerAcctStatusEnum(String value) {
        this.value = value;
    }

    public static boolean isFrozen(String value) {
        return FROZEN.value.equals(value);
    }
}
