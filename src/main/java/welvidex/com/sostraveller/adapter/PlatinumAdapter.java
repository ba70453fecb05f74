/*
 * Shows a list of code strings in a RecyclerView, one row per entry, each row a bare TextView
 * built in code rather than inflated from a layout. The adapter keeps the caller's list by
 * reference, so rows follow that list's order and size, and an added code shows once the
 * RecyclerView is notified.
 */
package welvidex.com.sostraveller.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import welvidex.com.sostraveller.fragment.PlatinumInsertFragment;

/**
 * Lists the platinum codes the backend has accepted, one card each.
 */
public class PlatinumAdapter extends RecyclerView.Adapter<PlatinumAdapter.CodeHolder> {

    private final List<String> codes;
    private final PlatinumInsertFragment fragment;

    public PlatinumAdapter(List<String> codes, PlatinumInsertFragment fragment) {
        this.codes = codes;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public CodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Needs the fragment attached, because getActivity() is null before attach and after
        // detach and the TextView needs a context. Size 28 is in sp and the padding is in pixels.
        TextView text = new TextView(fragment.getActivity());
        text.setTextSize(28);
        text.setPadding(24, 12, 24, 12);
        return new CodeHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull CodeHolder holder, int position) {
        holder.code.setText(codes.get(position));
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    static class CodeHolder extends RecyclerView.ViewHolder {
        final TextView code;

        CodeHolder(TextView code) {
            super(code);
            this.code = code;
        }
    }
}
