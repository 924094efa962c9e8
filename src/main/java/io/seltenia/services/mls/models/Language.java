/*
 * Holds one language as stored in the languages table: its id, display name, ISO code and whether
 * it is the default. All fields are final and are set only by the constructor.
 */
package io.seltenia.services.mls.models;

public class Language {

    private final int mId;
    private final String mName;
    private final String mIsoCode;
    private final boolean mIsDefault;

    public Language(int id, String name, String isoCode, boolean isDefault) {
        mId = id;
        mName = name;
        mIsoCode = isoCode;
        mIsDefault = isDefault;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getIsoCode() {
        return mIsoCode;
    }

    public boolean isDefault() {
        return mIsDefault;
    }
}
