package app.feed.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.CommentsActivity;
import com.talribex.instaclip.ui.view.autolinklibrary.AutoLinkTextView;

import app.chatdb.PostDatabase;
import app.data.ads.EventBus;
import app.data.ads.UiHelper;
import app.download.parcel.JobInfo;
import app.download.parcel.TaggedValue;
import app.coroutine.BaseSimpleActivity;
import app.coroutine.CommentTextViewFactory;
import app.ui.dialog.OptionsDialog;
import app.reward.RequestVideoAdCoroutine;

import common.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

/**
 * One row of the comments list: avatar, caption, like button with its counter, and a reply link.
 */
public final class CommentHolder extends FeedItemHolder {
    public TextView account = ((TextView) this.itemView.findViewById(R.id.tv_account));
    public AutoLinkTextView caption = ((AutoLinkTextView) this.itemView.findViewById(R.id.tv_caption));
    public TextView dateView;
    public ImageView likeButton = ((ImageView) this.itemView.findViewById(R.id.btnLike));
    public TextSwitcher likesCounter = ((TextSwitcher) this.itemView.findViewById(R.id.tsLikesCounter));
    public JobInfo jobInfo;
    public ImageView profileImage = ((ImageView) this.itemView.findViewById(R.id.ivUserProfile));

    public View replyView;
    public View rootView;


    public CommentHolder(ViewGroup viewGroup, CommentsActivity commentsActivity) {
        super(viewGroup);


        // These three views are looked up in the viewGroup passed in, not in itemView like the
        // fields above.
        this.dateView = (TextView) viewGroup.findViewById(R.id.tvCommentDate);
        this.rootView = viewGroup.findViewById(R.id.root_comment);

        this.replyView = viewGroup.findViewById(R.id.tvCommentReply);

        this.profileImage.setOnClickListener(new CommentClickListener(0, this));
        this.replyView.setOnClickListener(new CommentClickListener(1, this));

        this.likeButton.setOnClickListener
                (
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        try {
                            CommentHolder commentHolder = CommentHolder.this;
                            CommentsActivity activity = commentsActivity;
                            // Guests only see a message, and no state changes.
                            if (App.instance.loggedIn) {
                                JobInfo jobInfo = commentHolder.jobInfo;
                                // A paused jobInfo ignores taps.
                                if (!jobInfo.paused) {
                                    // The toggle comes first, so the count, the request and the
                                    // stored log all use the new state. For example, count 4
                                    // becomes 5 when liked.
                                    jobInfo.done ^= true;
                                    int i = commentHolder.jobInfo.count;
                                    if (commentHolder.jobInfo.done) {
                                        i++;
                                    } else {
                                        i--;
                                    }
                                    jobInfo.count = i;
                                    int position = commentHolder.getAdapterPosition();
                                    String valueOf = String.valueOf(commentHolder.jobInfo.weight);
                                    int i2 = commentHolder.jobInfo.weight;
                                    int liked = commentHolder.jobInfo.done ? 1 : 0;
                                    byte tab = activity.tab;
                                    JSONObject object = new JSONObject();
                                    object.put("il", liked);
                                    object.put("ci", i2);
                                    object.put("tb", Byte.valueOf(tab));
                                    // In the payload, il is 1 when liked and 0 otherwise, ci is
                                    // jobInfo.weight, and tb is the activity's tab.
                                    activity.getRequest(12, position, valueOf, object.toString(), null, null, null, false, false, null, true, false);
                                    PostDatabase.getInstance(commentHolder.likeButton.getContext()).saveAction(0, commentHolder.jobInfo.done, String.valueOf(commentHolder.jobInfo.weight));
                                    // Passing true animates the like icon, not the bookmark.
                                    commentHolder.animateBookmark(true);
                                    commentHolder.updateLikesText();
                                }
                            } else {
                                UiHelper.showMessage(commentHolder.rootView.getContext(), commentHolder.rootView.getContext().getString(R.string.not_login_error_point), false, true, false, 16);
                            }
                        } catch (Throwable th) {
                            // JSONObject.put declares JSONException, and rethrow passes it on
                            // unchecked instead of wrapping it.
                            throw rethrow(th);
                        }
                    }

                    // Rethrows the checked JSONException as it is, without wrapping it.
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }
        );

        this.caption.setOnLongClickListener(new CommentLongClickListener(0, this));
        this.rootView.setOnLongClickListener(new CommentLongClickListener(1, this));


        this.caption.setAutoLinkMode((byte) 2);
        TextSwitcher textSwitcher = this.likesCounter;
        // One factory per activity, created lazily and shared by all rows.
        if (commentsActivity.likesCounterFactory == null) {
            commentsActivity.likesCounterFactory = new CommentTextViewFactory(commentsActivity);
        }
        textSwitcher.setFactory(commentsActivity.likesCounterFactory);
        this.likesCounter.setOnClickListener
                (


                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {


                                // Tapping the counter asks whether to watch an ad, and the chosen
                                // option goes to WatchAdCallback.
                                new OptionsDialog(commentsActivity, null, commentsActivity.getString(R.string.view_by_watch_ad), new String[]{commentsActivity.getString(R.string.continue_to), commentsActivity.getString(R.string.cancel)}, new WatchAdCallback(CommentHolder.this, commentsActivity), true, null).show();
                            }
                        }
                );
    }

    /**
     * The long click is always reported as consumed.
     */
    public static final boolean trackCommentEvent(CommentHolder commentHolder) {
        EventBus.Companion companion = EventBus.Companion;
        EventBus.events.send(new TaggedValue(17, commentHolder.getAdapterPosition()));
        return true;
    }

    @Override
    public ImageView getActionIcon() {
        return this.likeButton;
    }

    @Override
    public TextView getAccountView() {
        return this.account;
    }

    @Override
    public boolean isBookmarked() {
        // Comments have no bookmark state.
        return false;
    }

    @Override
    public boolean isLiked() {
        return this.jobInfo.done;
    }

    public void updateLikesText() {
        TextSwitcher textSwitcher = this.likesCounter;
        String str = "";
        // With zero likes the text stays empty instead of reading "0 like".
        if (this.jobInfo.count != 0) {
            StringBuilder append = new StringBuilder().append(str).append(this.jobInfo.count).append(" ");
            Context context = this.likesCounter.getContext();
            str = append.append(context.getString(R.string.like)).toString();
        }
        textSwitcher.setText(str);
    }

    // Answer of the "watch an ad" dialog; the first option starts the rewarded video.
    static final class WatchAdCallback extends Lambda implements Function1 {
        final CommentHolder holder;
        final CommentsActivity activity;

        WatchAdCallback(CommentHolder holder, CommentsActivity activity) {
            super(1);
            this.holder = holder;
            this.activity = activity;
        }

        @Override
        public Object invoke(Object obj) {
            // Option 0 is "continue"; any other answer does nothing.
            if (((Number) obj).intValue() == 0) {
                CommentsActivity commentsActivity = activity;
                AdConfirmLambda adConfirmLambda = new AdConfirmLambda(this);
                CoroutineUtils.async(commentsActivity, null, null, new RequestVideoAdCoroutine(commentsActivity, adConfirmLambda, null), 3, null);
            }
            return Unit.INSTANCE;
        }
    }
}
