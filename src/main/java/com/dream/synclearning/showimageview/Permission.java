package com.dream.synclearning.showimageview;

/**
 * An Android runtime permission.
 */
public class Permission {

    /** Name of the permission. */
    public final String name;

    /** True if the permission is granted, false if the permission was denied. */
    public final boolean granted;

    /**
     * name must not be null; equals and hashCode dereference it.
     */
    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    /**
     * Two permissions are equal only if both name and granted match; the same name with a
     * different result is not equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Permission that = (Permission) o;
        return granted == that.granted && name.equals(that.name);
    }

    /**
     * Built from the same fields equals compares, so equal objects hash alike.
     */
    @Override public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                '}';
    }
}
