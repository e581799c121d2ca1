// Stand-in for the JS engine binding's Value: a script value held as undefined, a boolean, a number, a string or serialized bytes.
package com.dianping.jscore;

import java.util.Arrays;

public class Value {
    private final Object value;

    public Value() {
        value = null;
    }

    public Value(boolean value) {
        this.value = value;
    }

    public Value(double value) {
        this.value = value;
    }

    public Value(String value) {
        this.value = value;
    }

    public Value(byte[] value) {
        this.value = value;
    }

    public boolean isUndefined() {
        return value == null;
    }

    /**
     * The value as text; null for undefined.
     */
    public String string() {
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Value)) {
            return false;
        }
        Object other = ((Value) o).value;
        if (value instanceof byte[] && other instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) other);
        }
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value instanceof byte[] ? Arrays.hashCode((byte[]) value) : value == null ? 0 : value.hashCode();
    }
}
