package com.sydalix.quercircle.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.entity.ContactItem;

import java.util.List;

public class ContactAdapter extends BaseMultiItemQuickAdapter<ContactItem, BaseViewHolder> {
    public ContactAdapter(List<ContactItem> data) {
        super(data);
        // Every ContactItem is of type 0; its row is the contact row of the contact list.
        addItemType(0, R.layout.item_city);
    }

    /**
     * Nothing is bound, so each row shows its layout exactly as inflated.
     */
    @Override
    protected void convert(BaseViewHolder helper, ContactItem item) {

    }
}
