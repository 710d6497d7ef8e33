package app.feed.card;

import android.content.Context;
import android.view.View;

import app.data.ads.EventBus;
import app.data.ads.Navigator;
import app.download.parcel.JobInfo;
import app.download.parcel.TaggedValue;

/**
 * Type 0 (the avatar) opens the author's profile. Type 1 (the reply link) sends event 18 with
 * holder.getAdapterPosition().
 */
public final class CommentClickListener implements View.OnClickListener {
    public final int type;

    public final Object target;

    public CommentClickListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                // Any other type throws a NullPointerException.
                throw null;
            }
            EventBus.Companion companion = EventBus.Companion;
            EventBus.events.send(new TaggedValue(18, ((CommentHolder) this.target).getAdapterPosition()));
        } else {
            Context context = ((CommentHolder) this.target).rootView.getContext();
            JobInfo jobInfo = ((CommentHolder) this.target).jobInfo;
            String name = jobInfo.name;
            Byte code = jobInfo.code;
            CommentHolder holder = (CommentHolder) this.target;
            Navigator.openUserProfile(context, name, code, holder.profileImage, holder.account, false);
        }

    }
}
