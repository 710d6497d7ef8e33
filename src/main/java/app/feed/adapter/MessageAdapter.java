/*
 * Lists chat messages and keeps one status footer at the end. Each ItemEntry's width field is its
 * view type: 0 for incoming, 1 for outgoing, -1 for a load-more button, -2 for a log line, -3 for
 * progress; any other value shows an update prompt. The title holds the text, subtitle the sender
 * name, height the time, and x the message id. Tapping load-more first reads older messages of the
 * current chat from ChatDatabase. Only when none are stored does it show progress and ask the
 * activity to request them. setChatId must run first, since that lookup and request use chatId and
 * peerId.
 */
package app.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.MessageActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.chatdb.ChatDatabase;
import app.download.parcel.ItemEntry;
import app.feed.menu.TextFormatter;
import app.feed.card.ProgressViewHolder;
import app.ui.feed.FeedViews;
import app.util.SymbolChecker;
import app.util.AppUtils;

public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MessageAdapter(MessageActivity activity) {
        this.activity = activity;
        this.messages = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The width field doubles as the view type, so negative widths select footer and log rows.
        return this.messages.get(i).width;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder zVar, int i) {
        if (zVar instanceof IncomingMessageHolder) {
            IncomingMessageHolder incomingMessageHolder = (IncomingMessageHolder) zVar;
            ItemEntry item = this.messages.get(incomingMessageHolder.getAdapterPosition());
            // Text that SymbolChecker.isSymbol accepts is shown at 50sp, and all other text at
            // 13sp. Unit 2 is TypedValue.COMPLEX_UNIT_SP.
            if (SymbolChecker.isSymbol(item.title)) {
                incomingMessageHolder.text.setTextSize(2, 50.0f);
            } else {
                incomingMessageHolder.text.setTextSize(2, 13.0f);
            }
            TextView textView = incomingMessageHolder.time;
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            long j = item.height;
            // height holds the message time, shown relative to the current clock time.
            textView.setText(TextFormatter.formatTimeAgo(timeInMillis, j, false));
            incomingMessageHolder.text.setText(item.title);
            incomingMessageHolder.user.setText(item.subtitle);
            // Visibility 8 (GONE) hides the avatar on every incoming row.
            incomingMessageHolder.avatar.setVisibility(8);
        } else if (zVar instanceof OutgoingMessageHolder && !(zVar instanceof UpdateHolder)) {
            OutgoingMessageHolder outgoingMessageHolder = (OutgoingMessageHolder) zVar;
            ItemEntry item2 = this.messages.get(outgoingMessageHolder.getAdapterPosition());
            if (SymbolChecker.isSymbol(item2.title)) {
                outgoingMessageHolder.text.setTextSize(2, 50.0f);
            } else {
                outgoingMessageHolder.text.setTextSize(2, 13.0f);
            }
            // An outgoing time of 0 shows an empty time instead of a relative age.
            if (item2.height != 0) {
                TextView textView2 = outgoingMessageHolder.time;
                long timeInMillis2 = Calendar.getInstance().getTimeInMillis();
                long j2 = item2.height;
                textView2.setText(TextFormatter.formatTimeAgo(timeInMillis2, j2, false));
            } else {
                outgoingMessageHolder.time.setText("");
            }
            outgoingMessageHolder.text.setText(item2.title);
        } else if (zVar instanceof LogHolder) {
            LogHolder logHolder = (LogHolder) zVar;
            logHolder.text.setText(this.messages.get(logHolder.getAdapterPosition()).title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i != -3) {
            if (i != -2) {
                if (i != -1) {
                    if (i != 0) {
                        View M = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_outgoing, viewGroup, false);
                        // Type 1 is an ordinary outgoing message. Any other type not handled
                        // above, such as 2 or -4, gets the update prompt on the outgoing layout.
                        return i != 1 ? new UpdateHolder(M) : new OutgoingMessageHolder(M);
                    }
                    return new IncomingMessageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_incoming, viewGroup, false));
                }
                return new LoadMoreHolder(FeedViews.createReloadButton(viewGroup.getContext(), true));
            }
            return new LogHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_log, viewGroup, false));
        }
        return new ProgressViewHolder(FeedViews.createAdView(viewGroup.getContext()));
    }

    public final void addMessages(ArrayList<ItemEntry> arrayList) {
        // Drops any footer before appending. A load-more footer is put back only when the list
        // holds at least 3 entries and the last real id is still above the chat's first message id (offset).
        setFooterState(true, true);
        int size = arrayList.size();
        // Each entry is inserted and notified one at a time at the end, so a footer would
        // otherwise end up above them.
        for (int i = 0; i < size; i++) {
            ItemEntry itemEntry = arrayList.get(i);
            this.messages.add(itemEntry);
            notifyItemInserted(this.messages.size() - 1);
        }
        Integer lastId = findLastMessageId();
        if (this.messages.size() >= 3 && lastId != null && lastId.intValue() > this.activity.getChat().offset) {
            setFooterState(false, false);
        }
    }

    public final void appendMessages(ArrayList<ItemEntry> arrayList) {
        // Each entry is put at the front, so the given list ends up reversed: [a, b] becomes b, a,
        // then the old rows.
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ItemEntry itemEntry = arrayList.get(i);
            prependMessage(itemEntry);
        }
    }

    // Id of the last real message in the list, or null when there is none
    public final Integer findLastMessageId() {
        int size = this.messages.size() - 1;
        if (size >= 0) {
            while (true) {
                int i = size - 1;
                // Rows with x of 0 or less are skipped. For x values 5, 7 and 0 at the end, the
                // result is 7.
                if (this.messages.get(size).x > 0) {
                    return Integer.valueOf(this.messages.get(size).x);
                }
                if (i < 0) {
                    break;
                }
                size = i;
            }
        }
        return null;
    }

    public final void prependMessage(ItemEntry itemEntry) {
        this.messages.add(0, itemEntry);
        // Refreshes the whole list, because every existing row shifts down by one.
        notifyDataSetChanged();
    }

    public final void removeMessage(int i) {
        // Indexes past the end are ignored.
        if (this.messages.size() > 0 && this.messages.size() > i) {
            this.messages.remove(i);
            notifyItemRangeRemoved(i, 1);
            // Refreshes the rows after the removed one. For example, with 5 rows and i = 1, after
            // removal it refreshes 2 rows starting at position 2.
            notifyItemRangeChanged(i + 1, (this.messages.size() - i) - 1);
        }
    }

    // Keeps a single footer at the end: type -3 shows progress, type -1 a load-more button
    public final void setFooterState(boolean z, boolean z2) {
        boolean keep = false;
        boolean replaced = false;
        if (this.messages.size() > 0) {
            int itemCount = getItemCount() - 1;
            ItemEntry itemEntry = (itemCount < 0 || itemCount >= this.messages.size()) ? null : this.messages.get(itemCount);
            if (itemEntry != null && (itemEntry.width == -3 || itemEntry.width == -1)) {
                if (z2) {
                    this.messages.remove(itemCount);
                    notifyItemRemoved(itemCount);
                    return;
                }
                // Keeps a footer that already matches the requested type.
                if (itemEntry.width == -3 && z || !z && itemEntry.width == -1) {
                    keep = true;
                } else {
                    this.messages.remove(itemCount);
                    // The removal is not notified. The new footer is added at the same index and
                    // reported as a change, so the row is rebound in place.
                    replaced = true;
                }
            }
        }
        if (!z2 && !keep) {
            this.messages.add(new ItemEntry(z ? -3 : -1));
            int size = this.messages.size() - 1;
            if (replaced) {
                notifyItemChanged(size);
            } else {
                notifyItemInserted(size);
            }
        }
    }

    public final MessageActivity activity;
    public ArrayList<ItemEntry> messages;
    public int chatId;
    public int peerId;
    public boolean canSend;

    /**
     * The chat this list shows: its id and the other user's id, as the older messages are looked
     * up and requested by them, and whether the user may send (a confirmed email).
     */
    public final void setChatId(int chatId, int peerId, boolean canSend) {
        this.chatId = chatId;
        this.peerId = peerId;
        this.canSend = canSend;
    }

    public final class LoadMoreHolder extends RecyclerView.ViewHolder {
        public LoadMoreHolder(ViewGroup viewGroup) {
            super(viewGroup);
            viewGroup.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // With no real message id, there is nothing to load before, so the footer is
                    // removed.
                    Integer lastId = MessageAdapter.this.findLastMessageId();
                    if (lastId == null) {
                        MessageAdapter.this.setFooterState(false, true);
                        return;
                    }
                    ChatDatabase instance = ChatDatabase.getInstance(MessageAdapter.this.activity.getApplicationContext());
                    // Looks up stored messages of this chat relative to the last loaded id.
                    ArrayList<ItemEntry> messages = instance.getMessages(MessageAdapter.this.chatId, lastId, false);
                    if (messages.size() == 0) {
                        // With nothing stored locally, the footer switches to progress while the
                        // activity requests more.
                        MessageAdapter.this.setFooterState(true, false);
                        // The chat's boundary message id, negated, is sent as the offset text in
                        // the request.
                        int offset = ChatDatabase.getInstance(MessageAdapter.this.activity.getApplicationContext()).getBoundaryMessageId(MessageAdapter.this.chatId, false) * -1;
                        MessageActivity messageActivity = MessageAdapter.this.activity;
                        messageActivity.requestWithIds(0, MessageAdapter.this.peerId, MessageAdapter.this.chatId, "1", null, "" + offset, false);
                        return;
                    }
                    // addMessages removes the footer first and decides whether to put a load-more
                    // footer back.
                    MessageAdapter.this.addMessages(messages);
                }
            });
        }
    }

    public class OutgoingMessageHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView time;

        public OutgoingMessageHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.tv_message_text);
            this.time = (TextView) view.findViewById(R.id.tv_message_time);
        }
    }

    public final class UpdateHolder extends OutgoingMessageHolder {
        public UpdateHolder(View view) {
            super(view);
            this.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Tapping the update text opens the app's store page.
                    AppUtils.openStorePage(MessageAdapter.this.activity);
                }
            });
            this.text.setText(R.string.content_need_update);
        }
    }

    public final class IncomingMessageHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView text;
        public TextView time;
        public TextView user;

        public IncomingMessageHolder(View view) {
            super(view);
            this.avatar = (ImageView) view.findViewById(R.id.iv_message_avatar);
            this.text = (TextView) view.findViewById(R.id.tv_message_text);
            this.time = (TextView) view.findViewById(R.id.tv_message_time);
            this.user = (TextView) view.findViewById(R.id.tv_message_user);
        }
    }

    public final class LogHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public LogHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.message);
        }
    }
}
