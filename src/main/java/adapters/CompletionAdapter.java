/*
 * Supplies the editor's autocomplete popup from a fixed set of codes. The adapter's own list is
 * what the popup shows, while allCodes keeps every code so each filter pass searches the full set.
 * The popup asks getFilter for codeFilter, which matches in performFiltering and then swaps the
 * shown list in publishResults. When a row is chosen, convertResultToString turns it back into
 * text.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amrdeveloper.codeview.Code;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The editor's completion list: shows each code's title, keeps those whose prefix starts with the
 * typed word, and inserts the chosen code's body.
 */
public class CompletionAdapter extends ArrayAdapter<Code> {
    private final List<Code> allCodes;

    /**
     * Matching is case-insensitive on the code's prefix: typing "Pr" becomes "pr", which keeps
     * codes whose prefix is "print" or "private". A null constraint yields an empty list.
     */
    private final Filter codeFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Code> matches = new ArrayList<>();
            if (constraint != null) {
                String typed = constraint.toString().toLowerCase(Locale.ROOT);
                for (Code code : allCodes) {
                    if (code.getCodePrefix().toLowerCase(Locale.ROOT).startsWith(typed)) {
                        matches.add(code);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Notifying is switched off so clear and addAll don't each redraw the list; the single
            // notifyDataSetChanged afterwards redraws it once.
            setNotifyOnChange(false);
            clear();
            addAll((List<Code>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Code) resultValue).getCodeBody();
        }
    };

    public CompletionAdapter(Context context, List<Code> codes) {
        // These are two separate copies. publishResults clears the adapter's list, so if allCodes
        // shared that list, the full set would be lost after the first filter.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(codes));
        this.allCodes = new ArrayList<>(codes);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The row shows the code's title instead of its default text, while choosing it inserts
        // the body.
        view.setText(getItem(position).getCodeTitle());
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return codeFilter;
    }
}
