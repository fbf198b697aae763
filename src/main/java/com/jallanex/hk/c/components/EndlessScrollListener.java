/*
 * Triggers loading of the next page when a RecyclerView list is scrolled to its end. On each
 * scroll callback it reads item counts from the supplied LinearLayoutManager. It calls the
 * subclass's loadMore() only when the subclass reports it is neither loading nor on the last page,
 * and the adapter holds at least 50 items.
 */
package com.jallanex.hk.c.components;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: 10 children shown from position 40 of 50 items gives 10 + 40 >= 50, so
            // loadMore runs. When nothing is shown, findFirstVisibleItemPosition returns -1, which
            // the middle check rejects.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0 && totalItemCount >= 50) {
                loadMore();
            }
        }

    }


    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    protected abstract void loadMore();
}
