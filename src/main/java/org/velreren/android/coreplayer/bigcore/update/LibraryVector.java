/*
 * Collects the unique keys of library holders for one kernel id and tracks whether every added
 * holder was valid. The no-argument constructor starts with an empty set, kernel id
 * NATIVE_KERNEL_ID and the flag true. Each addLib ANDs in the holder's flag, so one invalid holder
 * keeps the vector invalid until updateValidate overwrites it. isValidate also needs at least one
 * key and a non-empty kernel id.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LibraryVector {
    Set<String> mLibrarys;
    String mKernelId;
    //整个vector是否合法
    private boolean mAllValidate;
    long timeStamp;


    public void addLib(LibsVerManager.LibraryObjectHolder objectHolder) {

        if (objectHolder != null && objectHolder.mLib != null) {
            // Equal keys collapse in the set, and a holder with a null lib is skipped without
            // touching the flag.
            mLibrarys.add(objectHolder.mLib.generateUniqueKey());

            mAllValidate = objectHolder != null
                    && objectHolder.mIsValidate
                    && mAllValidate;
        }
    }

    public LibraryVector() {
        mLibrarys = new HashSet<>(8);
        mKernelId = PlayKernelLibrarysMapping.NATIVE_KERNEL_ID;

        mAllValidate = true;
    }

    public LibraryVector(List<LibsVerManager.LibraryObjectHolder> list) {
        this();
        if (StringUtils.isEmptyList((Collection) list)) {
            return;
        }
        for (LibsVerManager.LibraryObjectHolder holder : list) {
            addLib(holder);
        }

    }

    /**
     * The flag is kept, but an empty set already makes isValidate false.
     */
    public void clear() {
        mLibrarys.clear();
    }

    /**
     * 是否正确
     */
    public boolean isValidate() {
        return mAllValidate && !mLibrarys.isEmpty() && !TextUtils.isEmpty(mKernelId);
    }

    public void updateValidate(boolean allValidate){
        mAllValidate = allValidate;
    }
}
