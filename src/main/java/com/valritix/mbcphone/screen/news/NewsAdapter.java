/*
 * Shows the news list. Each row is inflated from `list_item_news`, and its `ViewHolder` finds the
 * four child views once and wraps them in an `ImageCardBinding`. `onBindViewHolder` then fills
 * that binding from the `News` at the row's position: attachment marker, urgent marker, title,
 * formatted date, and bold or normal title weight. `setNews` swaps in a new list and `clearNews`
 * empties the current one; both refresh every row.
 */
package com.valritix.mbcphone.screen.news;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ImageCardBinding;

import views.ViewFinder;

import com.valritix.mbcphone.screen.model.docs.news.NewsResponse.News;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * Starts empty so the list can show zero rows before `setNews` is called; `setNews` replaces
     * this reference with the caller's own list.
     */
    private List<News> news = new ArrayList<>();
    /**
     * One shared formatter is reused for every row: two-digit day, two-digit month and four-digit
     * year, joined by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_news, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        News newsItem = news.get(position);

        // A null attachment list and an empty one both hide the icon with `GONE`, so the icon
        // takes no space in the row.
        ViewHolder.getBinding(holder).attachmentIcon.setVisibility(newsItem.attachments != null && !newsItem.attachments.isEmpty() ? View.VISIBLE : View.GONE);

        // Only `URGENT` priority shows the must-read marker; every other priority, including null,
        // hides it.
        ViewHolder.getBinding(holder).mustReadIcon.setVisibility(newsItem.getPriority() == News.Priority.URGENT ? View.VISIBLE : View.GONE);

        ViewHolder.getBinding(holder).newsTitle.setText(newsItem.title);
        ViewHolder.getBinding(holder).newsDate.setText(dateFormat.format(newsItem.created));

        // Both branches set the typeface because rows are recycled. Without the `else`, a read
        // item bound into a view last used for an unread item would stay bold.
        if (!newsItem.isRead()) {
            ViewHolder.getBinding(holder).newsTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            ViewHolder.getBinding(holder).newsTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    /**
     * Returns null only when `setNews` was given null; otherwise an out-of-range position throws
     * from `List.get`.
     */
    public News getItemByPosition(int position) {
        if (news == null) {
            return null;
        }

        return news.get(position);
    }

    public void setNews(List<News> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    public void clearNews() {
        // Clears the list object in place, so a list passed to `setNews` is emptied for its caller
        // too.
        news.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the binding so child lookups happen once per inflated view, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageCardBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Bind the required child views; a missing one aborts with its resource name
            int viewId = ResourceIds.attachment_icon;
            StyledImageView attachmentIcon = (StyledImageView) ViewFinder.findChildViewById(viewId, itemView);
            if (attachmentIcon != null) {
                viewId = ResourceIds.must_read_icon;
                StyledImageView mustReadIcon = (StyledImageView) ViewFinder.findChildViewById(viewId, itemView);
                if (mustReadIcon != null) {
                    viewId = ResourceIds.news_date;
                    TextViewMasked newsDate = (TextViewMasked) ViewFinder.findChildViewById(viewId, itemView);
                    if (newsDate != null) {
                        viewId = ResourceIds.news_title;
                        StyledAppCompatTextView newsTitle = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                        if (newsTitle != null) {
                            this.binding = new ImageCardBinding((ConstraintLayout) itemView, attachmentIcon, mustReadIcon, newsDate, newsTitle);
                            return;
                        }
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public static ImageCardBinding getBinding(NewsAdapter.ViewHolder holder) {
            return holder.binding;
        }

    }

}
