/*
 * Drives the content panel from three LiveData holders. info goes to the included list binding,
 * isList chooses which of two included views is visible, and the current value of selectedItem
 * goes to the included item card. Each setter registers its LiveData in a numbered slot, so a
 * later value change reaches onFieldChange, which maps the slot to one dirty bit. executeBindings
 * snapshots the bits, recomputes only the outputs whose mask matches, then runs pending bindings
 * on both included bindings. invalidateAll, setLifecycleOwner and hasPendingBindings all pass
 * through to the two nested bindings.
 */
package com.dortefen.commercial.map.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortefen.commercial.map.BR;
import com.dortefen.commercial.map.R;

public class LayoutContentPanelBindingImpl extends LayoutContentPanelBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Index 0 is the root, which includes two layouts: layout_map_content_view in bindings
        // slot 1 and item_map_content_layout in slot 2. The 3 is the total slot count, matching
        // mapBindings.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0,
                new String[] {"layout_map_content_view", "item_map_content_layout"},
                new int[] {1, 2},
                new int[] {R.layout.layout_map_content_view, R.layout.item_map_content_layout});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The layout must include the item card, since every method here dereferences this field
     * without a null check.
     */
    @Nullable
    private final com.dortefen.commercial.map.databinding.ItemMapContentLayoutBinding mboundView01;

    private long mDirtyFlags = -1;

    public LayoutContentPanelBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                         @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutContentPanelBindingImpl(DataBindingComponent bindingComponent, View root,
                                          Object[] bindings) {
        // 4 is the number of observed slots: 0 is info, 1 is isList, 2 is llContentList and 3 is
        // selectedItem, matching the cases in onFieldChange.
        super(bindingComponent, root, 4
                , (com.dortefen.commercial.map.databinding.LayoutMapContentViewBinding) bindings[1]
        );
        // Registers the included bindings as contained, which ties them to this binding as its
        // children for rebinding.
        setContainedBinding(this.llContentList);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.dortefen.commercial.map.databinding.ItemMapContentLayoutBinding) bindings[2];
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 belongs to no variable but falls inside every mask executeBindings tests (0x11,
            // 0x12, 0x18), so everything is recomputed.
            mDirtyFlags = 0x10L;
        }
        llContentList.invalidateAll();
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending for the panel.
        if (llContentList.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.info == variableId) {
            setInfo((androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo>) variable);
        }
        else if (BR.isList == variableId) {
            setIsList((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) variable);
        }
        else if (BR.selectedItem == variableId) {
            setSelectedItem((androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokersPointBean>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setInfo(@Nullable androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo> Info) {
        // Registration comes first, so the binding drops its observer on the previous LiveData and
        // observes the new one in slot 0; setIsList and setSelectedItem do the same in slots 1 and
        // 3.
        updateLiveDataRegistration(0, (androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo>) Info);
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }
    public void setIsList(@Nullable androidx.lifecycle.MutableLiveData<java.lang.Boolean> IsList) {
        updateLiveDataRegistration(1, (androidx.lifecycle.MutableLiveData<java.lang.Boolean>) IsList);
        this.mIsList = IsList;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isList);
        super.requestRebind();
    }
    public void setSelectedItem(@Nullable androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokersPointBean> SelectedItem) {
        updateLiveDataRegistration(3, (androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokersPointBean>) SelectedItem);
        this.mSelectedItem = SelectedItem;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.selectedItem);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included bindings get the same owner, so their LiveData observers follow the panel's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        llContentList.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps a change in an observed slot to its dirty bit and returns true to ask for a rebind;
        // an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInfo((androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo>) object, fieldId);
            case 1 :
                return onChangeIsList((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLlContentList((com.dortefen.commercial.map.databinding.LayoutMapContentViewBinding) object, fieldId);
            case 3 :
                return onChangeSelectedItem((androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokersPointBean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInfo(androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo> Info, int fieldId) {
        // Only a whole-object change (BR._all) counts; a change reported for a specific property
        // id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsList(androidx.lifecycle.MutableLiveData<java.lang.Boolean> IsList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlContentList(com.dortefen.commercial.map.databinding.LayoutMapContentViewBinding LlContentList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedItem(androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokersPointBean> SelectedItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokerPointsListInfo> info = mInfo;
        java.lang.Boolean isListGetValue = false;
        int mboundView01VISIBLEVISIBLEGONE = 0;
        com.dortefen.commercial.map.model.BrokerPointsListInfo infoGetValue = null;
        int mboundView0GONEVISIBLE = 0;
        androidx.lifecycle.MutableLiveData<com.dortefen.commercial.map.model.BrokersPointBean> selectedItem = mSelectedItem;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> isList = mIsList;
        // value passed to the item card
        com.dortefen.commercial.map.model.BrokersPointBean itemSelectedItemGetValue = null;
        // field selectedItem.getValue()
        com.dortefen.commercial.map.model.BrokersPointBean selectedItemGetValue = null;

        // Each mask pairs a variable's bit with the invalidate-all bit 0x10: 0x11 for info, 0x12
        // for isList and 0x18 for selectedItem.
        if ((dirtyFlags & 0x11L) != 0) {



            if (info != null) {
                // read info.getValue()
                infoGetValue = info.getValue();
            }
        }
        // Example: a new isList value sets only 0x2. 0x2 & 0x12 is nonzero, while 0x2 & 0x11 and
        // 0x2 & 0x18 are zero, so only the two visibilities are recomputed and applied.
        if ((dirtyFlags & 0x12L) != 0) {



            // A null holder leaves the value false, and safeUnbox below maps a null Boolean to
            // false as well. In both cases, the item card is shown and the content list is hidden.
            if (isList != null) {
                // read isList.getValue()
                isListGetValue = isList.getValue();
            }


            // read ViewDataBinding.safeUnbox(isList.getValue())
            isListGetValue = ViewDataBinding.safeUnbox(isListGetValue);
            // The bits 0x20 to 0x100 record which isList branch was taken, in the local copy only;
            // they are not written back to mDirtyFlags.
            if((dirtyFlags & 0x12L) != 0) {
                if(isListGetValue) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
            // read !ViewDataBinding.safeUnbox(isList.getValue())
            isListGetValue = !isListGetValue;
            // item card: GONE while the list is shown, VISIBLE otherwise
            mboundView01VISIBLEVISIBLEGONE = ((isListGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // content list: VISIBLE while the list is shown, GONE otherwise
            mboundView0GONEVISIBLE = ((isListGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The card's item is the current value of selectedItem, or null when either the holder or
        // its value is null.
        if ((dirtyFlags & 0x18L) != 0) {



                if (selectedItem != null) {
                    // read selectedItem.getValue()
                    selectedItemGetValue = selectedItem.getValue();
                }
                itemSelectedItemGetValue = selectedItemGetValue;
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The LiveData holder itself, not its current value, is passed to the included list
            // binding.
            this.llContentList.setInfo(info);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.llContentList.getRoot().setVisibility(mboundView0GONEVISIBLE);
            this.mboundView01.getRoot().setVisibility(mboundView01VISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Hands the selected bean to the card, whose own setItem marks its dirty bit for the
            // pass run just below.
            this.mboundView01.setItem(itemSelectedItemGetValue);
        }
        // Runs the included bindings' pending work now, after their inputs were set above, so the
        // panel and both children update in the same pass.
        executeBindingsOn(llContentList);
        executeBindingsOn(mboundView01);
    }
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): isList
        flag 2 (0x4L): llContentList
        flag 3 (0x8L): selectedItem
        flag 4 (0x10L): null
        flag 5 (0x20L): safeUnbox(isList.getValue()) ? false : true
        flag 6 (0x40L): safeUnbox(isList.getValue()) ? true : false
        flag 7 (0x80L): safeUnbox(isList.getValue()) ? false : true
        flag 8 (0x100L): safeUnbox(isList.getValue()) ? true : false
      flag mapping end*/
}
