/*
 * Holds a feed row that shows one text message, looking up the message TextView once at
 * construction.
 */
package app.feed.card;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView messageView;

    public MessageViewHolder(View view) {
        super(view);
        this.messageView = (TextView) view.findViewById(R.id.message);
    }
}
