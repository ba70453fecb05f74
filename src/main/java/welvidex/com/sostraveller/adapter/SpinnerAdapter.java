/*
 * Feeds a Spinner from a list of strings and draws each row as a TextView made in code.
 * BaseAdapter's dropdown rows come from the same getView. The list can be swapped through
 * updateItems without building a new adapter.
 */
package welvidex.com.sostraveller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a list of strings in a Spinner, one text row each.
 */
public class SpinnerAdapter extends BaseAdapter {

    private List<String> items;
    private final Context context;

    public SpinnerAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only swaps the reference; the spinner shows the new rows once it asks the adapter again, as
     * after notifyDataSetChanged.
     */
    public void updateItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when updateItems changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Size, padding and text are set on every call because a reused row may come from another
        // position.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setTextSize(22);
        text.setPadding(16, 12, 16, 12);
        text.setText(items.get(position));
        return text;
    }
}
