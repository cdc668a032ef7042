/*
 * Immutable, so a changed result is a new instance, as WmCore does when it adds restriction info.
 * The static factories fill the absent parts with null, and isSuccess only compares the code with
 * zero.
 */
package com.valdaria.weme;

/**
 * Result of a platform call: a domain, a code (0 is success), an optional description and an
 * optional detail object.
 */
public final class WmError {

    private static final int SUCCESS = 0;

    private final String domain;
    private final int code;
    private final String description;
    private final Object detail;

    private WmError(String domain, int code, String description, Object detail) {
        this.domain = domain;
        this.code = code;
        this.description = description;
        this.detail = detail;
    }

    public static WmError getSuccessResult(String domain) {
        return new WmError(domain, SUCCESS, null, null);
    }

    public static WmError getResult(String domain, int code) {
        return new WmError(domain, code, null, null);
    }

    public static WmError getResult(String domain, int code, String description) {
        return new WmError(domain, code, description, null);
    }

    /**
     * The description is the object's text; null stays null.
     */
    public static WmError getResult(String domain, int code, Object description) {
        // Java picks this overload only when the argument's static type is not String.
        // String.valueOf then gives the object's text; for example, a number 5 becomes "5".
        return new WmError(domain, code, description == null ? null : String.valueOf(description), null);
    }

    public static WmError getResult(String domain, int code, String description, Object detail) {
        return new WmError(domain, code, description, detail);
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Object getDetail() {
        return detail;
    }

    public boolean isSuccess() {
        // Any nonzero code, negative ones included, counts as failure.
        return code == SUCCESS;
    }

    @Override
    public String toString() {
        // Leaves the detail object out.
        return "WmError [domain=" + domain + ", code=" + code + ", description=" + description + "]";
    }
}
