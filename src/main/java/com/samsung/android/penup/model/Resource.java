package com.samsung.android.penup.model;

/**
 * Base of the PenUP resources: each has an ID, and each response hands out its own copy.
 */
public abstract class Resource implements Cloneable {
    private String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * A field-by-field copy; the fields are strings and numbers, so nothing is shared.
     */
    @Override
    public Resource clone() {
        try {
            return (Resource) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
