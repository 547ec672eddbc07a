/*
 * Maps the four freeze-bill types to their stored codes. Each isX test compares the fixed code
 * against the argument with equals, so a null or unknown code gives false. isAmountType covers
 * both amount kinds, and getValue gives the code that bills store.
 */
package kd.tmc.ifm.enums;

/**
 * 内部账户冻结类型
 */
public enum InnerAccountFrozenTypeEnum {
    ACCOUNT_FROZEN("accountfrozen"),
    ACCOUNT_THAW("accountthaw"),
    AMOUNT_FROZEN("amountfrozen"),
    AMOUNT_THAW("amountthaw");

    private final String value;

    InnerAccountFrozenTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isAccountFrozen(String value) {
        return ACCOUNT_FROZEN.value.equals(value);
    }

    public static boolean isAccountThaw(String value) {
        return ACCOUNT_THAW.value.equals(value);
    }

    public static boolean isAmountFrozen(String value) {
        return AMOUNT_FROZEN.value.equals(value);
    }

    public static boolean isAmountThaw(String value) {
        return AMOUNT_THAW.value.equals(value);
    }

    /**
     * 金额冻结或金额解冻
     */
    public static boolean isAmountType(String value) {
        return isAmountFrozen(value) || isAmountThaw(value);
    }
}
