/*
 * Shows a list of HTML strings in a RecyclerView, one TextView row per string, rendering the
 * markup with HtmlFormatter and loading inline images from app resources. setBody swaps the
 * content for a single string and refreshes the list.
 */
package com.ralbenix.Adapter;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms6.lhzs.R;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlFormatter;
import org.sufficientlysecure.htmltextview.HtmlFormatterBuilder;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;

public class BanguiAdapter extends RecyclerView.Adapter<BanguiAdapter.Holder> {

    private List<String> body;
    public BanguiAdapter(List<String> body) {
        this.body = body;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the row's layout params are not taken from the
        // RecyclerView.
        View  view = View.inflate(parent.getContext(), R.layout.luntan_bangui, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String s = body.get(position);
        Spanned spanned = HtmlFormatter.formatHtml(new HtmlFormatterBuilder()
                    .setHtml(s)
                    .setImageGetter(new HtmlResImageGetter(holder.text.getContext())));
        holder.text.setText(spanned);
    }

    public void setBody(String content) {
        // Clears the same list object passed to the constructor, so the caller's list is emptied
        // too and afterwards holds only content.
        body.clear();
        body.add(content);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return body.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final TextView text;

        public Holder(View itemView) {
            super(itemView);
            text= (TextView) itemView.findViewById(R.id.body);
        }
    }
}
