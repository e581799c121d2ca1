/*
 * Loads a server list page by page and shows it with one trailing status row. Until the last page
 * arrives, getCount adds a row after the items, and getItem maps that row to a loading, error or
 * empty marker. When getView draws the loading row it sends the next request, so scrolling to the
 * end drives paging. Responses come back through the request listener callbacks, which merge the
 * page into items and update the paging state. Subclasses build each request from a start index,
 * parse each record and bind each row, while reset and refresh cancel any request in flight before
 * changing state.
 */
package com.dianping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.widget.LoadingErrorView;

import java.util.ArrayList;

public abstract class PagedDataAdapter<T> extends BaseDataAdapter implements RequestListener {

    /**
     * Set when the item list is still empty after a page is handled; only reset and refresh clear
     * it.
     */
    protected boolean emptyResult;
    private boolean failed;
    // when set, the next loaded page replaces the current items
    private boolean reset = false;

    private String queryId;
    private int recordCount;
    private boolean endReached;
    private ArrayList<T> items = new ArrayList<T>();

    private String errorMessage;
    private String emptyMessage;

    private int nextStartIndex;

    /**
     * The request in flight, or null; a non-null value stops loadNextPage from sending another.
     */
    private MapiRequest request;
    private MapiService mapiService;
    private Context context;

    public PagedDataAdapter(Context context) {
        this.context = context;
        mapiService = (context instanceof DPActivity) ? ((DPActivity) context).mapiService() : DPApplication.instance().mapiService();
    }

    public Context getContext() {
        return this.context;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getNextStartIndex() {
        return nextStartIndex;
    }

    public boolean isEndReached() {
        return endReached;
    }

    /**
     * Returns the internal list itself; changes made through it are not announced to the list
     * view.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public void setErrorMessage(String message, boolean notifyNow) {
        errorMessage = message;
        if (notifyNow)
            notifyDataSetChanged();
    }

    public void setErrorMessage(String message) {
        setErrorMessage(message, true);
    }

    public void setEmptyMessage(String message, boolean notifyNow) {
        emptyMessage = message;
        if (notifyNow)
            notifyDataSetChanged();
    }

    public void setEmptyMessage(String message) {
        setEmptyMessage(message, true);
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public void setNextStartIndex(int nextStartIndex) {
        this.nextStartIndex = nextStartIndex;
    }

    public void removeItem(int position) {
        if (position < items.size()) {
            items.remove(position);
            onItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    public void addItem(T item, boolean notifyNow) {
        items.add(item);
        onItemInserted(items.size() - 1);
        if (notifyNow)
            notifyDataSetChanged();
    }

    public void addItem(T item) {
        addItem(item, false);
    }

    public void insertItem(int position, T item, boolean notifyNow) {
        items.add(position, item);
        onItemInserted(position);
        if (notifyNow)
            notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        insertItem(position, item, false);
    }

    /**
     * Clears items at once and loads nothing; the next load starts when the list draws the loading
     * row that is then at index 0.
     */
    public void reset() {
        cancelRequest();

        items.clear();
        nextStartIndex = 0;
        endReached = false;

        recordCount = 0;
        queryId = null;
        reset = false;
        emptyResult = false;
        failed = false;

        notifyDataSetChanged();
    }

    public void refresh(boolean reset) {
        // Unlike reset, keeps current items on screen; with true, handlePage clears them when the
        // first new page arrives, and with false that page is appended to them.
        this.reset = reset;
        cancelRequest();

        nextStartIndex = 0;
        // endReached must be false before loadNextPage runs, because that call does nothing once
        // the end is reached.
        endReached = false;

        recordCount = 0;
        queryId = null;

        emptyResult = false;
        failed = false;

        loadNextPage();
    }

    public void cancelRequest() {
        if (request != null) {
            mapiService.abort(request, this, true);
            request = null;
        }
    }

    @Override
    public int getCount() {
        // Before the end, one trailing row for loading or error follows the items (20 items give
        // 21); after the end only the items show, or one empty row if there are none.
        if (endReached) {
            return items.size() == 0 ? 1 : items.size();
        } else {
            return items.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (position < items.size()) {
            return items.get(position);
        } else if (emptyResult || (endReached && items.size() == 0)) {
            return EMPTY;
        } else if (failed) {
            return ERROR;
        } else {
            return LOADING;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item == LOADING) {
            // Drawing the loading row, which appears when the list reaches its end, requests the
            // next page; repeated draws send nothing while a request is pending.
            if (!failed)
                loadNextPage();
            return getLoadingView(parent, convertView);
        } else if (item == EMPTY) {
            return getEmptyView(emptyMessage, "暂时没有你要找的哦，看看别的吧", parent, convertView);
        } else if (item == ERROR) {
            return getFailedView(errorMessage, new LoadingErrorView.OnRetryListener() {
                @Override
                public void onRetry(View view) {
                    // loadNextPage clears failed, so after a retry the trailing row turns back
                    // into the loading row.
                    loadNextPage();
                }
            }, parent, convertView);
        } else {
            return bindView((T) item, position, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item == ERROR)
            return 0;
        else if (item == LOADING)
            return 1;
        else if (item == EMPTY)
            return 2;
        else
            return 3;
    }

    private boolean loadNextPage() {
        if (!endReached && request == null) {
            failed = false;
            request = createRequest(nextStartIndex);
            if (request != null) {
                mapiService.exec(request, this);
                notifyDataSetChanged();
            }
            // Returns true even when createRequest gives null; in that case nothing is sent and
            // request stays null.
            return true;
        }

        return false;
    }

    private void handlePage(DPObject page) {
        // Clearing here rather than in refresh leaves the old rows visible until the replacement
        // page is ready.
        if (reset) {
            reset = false;
            items.clear();
        }

        emptyMessage = page.getString("EmptyMsg") != null ? page.getString("EmptyMsg") : emptyMessage;

        endReached = page.getBoolean("IsEnd");
        // Example: IsEnd false with NextStartIndex 20 makes the row after the items a loading row
        // that fetches from index 20.
        nextStartIndex = page.getInt("NextStartIndex");

        recordCount = page.getInt("RecordCount");
        queryId = page.getString("QueryID");

        items.addAll(parseItems(page));

        // Judged on the whole list, so a later page without records does not set emptyResult once
        // items exist.
        if (items.size() == 0) {
            emptyResult = true;
        }

        notifyDataSetChanged();
    }

    protected ArrayList<T> parseItems(DPObject page) {
        DPObject[] records = page.getArray("List");
        ArrayList<T> items = new ArrayList<T>(records == null ? 0 : records.length);
        if (records != null) {
            for (int i = 0; i < records.length; i++) {
                items.add(parseItem(records[i]));
            }
        }
        return items;
    }

    public void handleSuccess(MapiRequest request, MapiResponse response) {
        this.request = null;
        if (response.result() instanceof DPObject) {
            failed = false;
            handlePage((DPObject) response.result());
        } else {
            // A result that is not a DPObject counts as a failure, yet onRequestComplete is still
            // told success is true.
            failed = true;
            setErrorMessage(response.message() == null ? "请求失败，请稍后再试" : response.message().content());
        }
        onRequestComplete(true, request, response);
    }

    public void handleFailure(MapiRequest request, MapiResponse response) {
        this.request = null;
        failed = true;
        setErrorMessage((response.message() == null || response.message().content() == null) ? "请求失败，请稍后再试" : response.message().content());
        onRequestComplete(false, request, response);
    }

    @Override
    public void onRequestFailed(DataRequest request, DataResponse response) {
        // The casts assume every request reported here was sent through this adapter's
        // MapiService.
        handleFailure((MapiRequest) request, (MapiResponse) response);
    }

    @Override
    public void onRequestFinish(DataRequest request, DataResponse response) {
        handleSuccess((MapiRequest) request, (MapiResponse) response);
    }

    protected abstract MapiRequest createRequest(int startIndex);

    protected abstract T parseItem(DPObject obj);

    protected abstract View bindView(T item, int position, View convertView, ViewGroup parent);

    protected void onItemRemoved(int position) {
    }

    protected void onItemInserted(int position) {
    }

    protected void onRequestComplete(boolean success, MapiRequest request, MapiResponse response) {
    }

}
