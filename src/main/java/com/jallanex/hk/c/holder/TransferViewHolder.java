package com.jallanex.hk.c.holder;

import android.view.View;

/**
 * A transfer row (list_item_transfer); it shows the same views as a transaction row.
 */
public class TransferViewHolder extends ActivityViewHolder {

    public TransferViewHolder(View itemView) {
        super(itemView);
    }
}
