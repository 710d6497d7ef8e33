/*
 * Lists chats in a RecyclerView and, from each row, opens a chat or offers delete and block
 * actions. A row's viewType is its item's priority. Negative values give a login prompt row, and
 * all others give a chat row inflated from item_chat. onBindViewHolder stores the bound item in
 * the holder's chat field, and both tap listeners act on that field. Opening a chat sends a copy
 * of the item to MessageActivity and marks the original entry as seen in place.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.coroutine.BaseSimpleActivity;
import app.coroutine.ChatFragment;
import app.coroutine.DialogClickListener;
import app.data.ads.Navigator;
import app.download.parcel.ParcelableItem;
import app.feed.card.LoginPromptHolder;
import app.feed.menu.TextFormatter;
import app.glide.GlideRequest;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.cocosw.bottomsheet.BottomSheet;
import app.glide.GlideUtils;
import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.MessageActivity;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and reassignable. Count and view types are read straight from it, so every change
     * must be followed by a notify call.
     */
    public ArrayList<ParcelableItem> items;

    /**
     * Supplies the context, the strings, the activity and the Glide request scope used for
     * avatars.
     */
    public final ChatFragment fragment;

    public final class ChatViewHolder extends RecyclerView.ViewHolder {

        public View seenView;

        public TextView textTitle;

        public TextView textDate;

        public ImageView avatarView;

        /**
         * Set on every bind and read by both listeners. It is the list entry itself, so changes
         * made through it show on the next bind.
         */
        public ParcelableItem chat;

        public ChatViewHolder(View view) {
            super(view);
            this.seenView = view.findViewById(R.id.view_chat_seen);
            this.textTitle = (TextView) view.findViewById(R.id.tv_chat_title);
            this.textDate = (TextView) view.findViewById(R.id.tv_chat_date);
            this.avatarView = (ImageView) view.findViewById(R.id.iv_chat_avatar);
            view.findViewById(R.id.view_chat_container).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view2) {
                    ChatFragment chatFragment = ChatViewHolder.this.getAdapter().fragment;
                    ChatViewHolder.this.getAdapterPosition();
                    ParcelableItem parcelableItem = ChatViewHolder.this.chat;
                    // The sheet style follows App.instance.darkTheme.
                    BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(chatFragment.getContext(),
                            App.instance.darkTheme ? R.style.BottomSheet_StyleDialog_Dark : R.style.BottomSheet_StyleDialog);
                    String deleteLabel = chatFragment.getString(R.string.delete);
                    // Ids 0 and 1 identify delete and block in the sheet, and the second label
                    // reads unblock when the chat is hidden. DialogClickListener gets the fragment
                    // and this chat.
                    bottomSheetBuilder.sheet(0, deleteLabel);
                    String blockLabel = chatFragment.getString(parcelableItem.hidden ? R.string.unblock_user : R.string.block_user);
                    bottomSheetBuilder.sheet(1, blockLabel);
                    bottomSheetBuilder.listener(new DialogClickListener(chatFragment, parcelableItem));
                    bottomSheetBuilder.show();
                    // Returning true consumes the long press, so the click listener does not also
                    // open the chat.
                    return true;
                }
            });
            view.findViewById(R.id.view_chat_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    ParcelableItem parcelableItem = ChatViewHolder.this.chat;
                    // Only these ten fields go into the fresh item passed to MessageActivity, so
                    // the activity gets a separate object rather than the list entry.
                    ParcelableItem parcelableItem2 = new ParcelableItem();
                    parcelableItem2.title = parcelableItem.title;
                    parcelableItem2.summary = parcelableItem.summary;
                    parcelableItem2.index = parcelableItem.index;
                    parcelableItem2.width = parcelableItem.width;
                    parcelableItem2.priority = parcelableItem.priority;
                    parcelableItem2.order = parcelableItem.order;
                    parcelableItem2.offset = parcelableItem.offset;
                    parcelableItem2.hidden = parcelableItem.hidden;
                    parcelableItem2.locked = parcelableItem.locked;
                    parcelableItem2.starred = parcelableItem.starred;
                    Context context = ChatViewHolder.this.getAdapter().fragment.getContext();
                    ImageView imageView = ChatViewHolder.this.avatarView;
                    TextView textView = ChatViewHolder.this.textTitle;
                    Intent intent = new Intent(context, MessageActivity.class);
                    // Passed under the extra key "ci", which MessageActivity must read with the
                    // same key.
                    intent.putExtra("ci", parcelableItem2);
                    // The avatar and title views travel with the intent to
                    // Navigator.startActivityWithTransition.
                    Navigator.startActivityWithTransition(context, intent, imageView, textView);
                    // Setting locked on the list entry keeps the seen marker GONE (8) on later
                    // binds, matching the immediate hide on the next line.
                    ChatViewHolder.this.chat.locked = true;
                    ChatViewHolder.this.seenView.setVisibility(8);
                }
            });
        }

        public final ChatAdapter getAdapter() {
            return ChatAdapter.this;
        }
    }

    public ChatAdapter(ChatFragment chatFragment) {
        this.fragment = chatFragment;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return this.items.get(i).priority;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ChatViewHolder) {
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
            // Uses getAdapterPosition rather than the i argument. order holds the time passed to
            // TextFormatter.formatTimeAgo, and 0 means there is no date.
            int order = (chatViewHolder.chat = ChatAdapter.this.items.get(chatViewHolder.getAdapterPosition())).order;
            int i2 = 0;
            if (order == 0) {
                // INVISIBLE (4) hides the date but keeps its space, so the row layout does not
                // shift.
                chatViewHolder.textDate.setVisibility(4);
            } else {
                chatViewHolder.textDate.setVisibility(0);
                // The elapsed time is measured from the current clock on each bind and is not
                // refreshed while the row stays on screen.
                chatViewHolder.textDate.setText(TextFormatter.formatTimeAgo(Calendar.getInstance().getTimeInMillis(), chatViewHolder.chat.order, false));
            }
            chatViewHolder.textTitle.setText(chatViewHolder.chat.summary);
            // i2 is always 0 (VISIBLE), so the marker shows unless the chat is locked.
            chatViewHolder.seenView.setVisibility(chatViewHolder.chat.locked ? 8 : i2);
            if (TextUtils.isEmpty(chatViewHolder.chat.title)) {
                // Clearing cancels any load still in flight for this recycled view before the grey
                // icon is set, so an older avatar cannot land on it afterwards.
                GlideUtils.with(this.fragment).clear(chatViewHolder.avatarView);
                chatViewHolder.avatarView.setImageResource(R.drawable.ic_user_grey);
            } else {
                // title is loaded as the avatar source with a 6000 ms timeout. The image is
                // cropped to fill and then to a circle, the transformed result is cached on disk
                // and the load runs at high priority, with the grey icon shown until it arrives.
                RequestBuilder<Drawable> request = GlideUtils.with(this.fragment).load(chatViewHolder.chat.title)
                        .placeholder(R.drawable.ic_user_grey).timeout(6000).centerCrop().circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).priority(Priority.HIGH);
                request.transition(DrawableTransitionOptions.withCrossFade());
                request.into(chatViewHolder.avatarView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Negative view types come from a negative priority on the item.
        if (i < 0) {
            View loginView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_login, viewGroup, false);
            FragmentActivity activity;
            // Removes the login prompt row once it is no longer needed
            final class RemoveFirstAction extends Lambda<Unit> implements Function1<Unit, Unit> {
                @Override
                public Unit invoke(Unit unit) {
                    if (ChatAdapter.this.items.size() > 0) {
                        ChatAdapter.this.items.remove(0);
                        ChatAdapter.this.notifyDataSetChanged();
                    }
                    return Unit.INSTANCE;
                }

                RemoveFirstAction() {
                    super(1);
                }
            }
            // The activity is passed only when it is a BaseSimpleActivity, otherwise null,
            // together with the current App.instance.loggedIn flag.
            return new LoginPromptHolder(loginView,
                    (BaseSimpleActivity) (!((activity = this.fragment.getActivity()) instanceof BaseSimpleActivity) ? null : activity),
                    App.instance.loggedIn, new RemoveFirstAction());
        }
        View chatView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat, viewGroup, false);
        return new ChatViewHolder(chatView);
    }
}
