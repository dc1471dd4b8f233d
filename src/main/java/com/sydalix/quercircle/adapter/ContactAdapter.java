package com.sydalix.quercircle.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.entity.ContactItem;

import java.util.List;

public class ContactAdapter extends BaseMultiItemQuickAdapter<ContactItem, BaseViewHolder> {
    public ContactAdapter(List<ContactItem> data) {
        super(data);
    }

    /**
     * Nothing is bound, so each row shows its layout exactly as inflated.
     */
    @Override
    protected void convert(BaseViewHolder helper, ContactItem item) {

    }
}
