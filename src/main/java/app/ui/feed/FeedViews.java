/*
 * Builds feed list views in code rather than from layout files. The views are a full post card, an
 * empty or private-account placeholder, a reload button, a loading list item, and the card
 * container that the post card uses. createFeedCard$default resolves its defaults from a bit mask
 * and wraps a ConstraintLayout in the card from createCardContainer. It lays out the header and
 * caption, then at most one middle section (media, link preview or none), and anchors the action
 * row below whichever section was built. Children get fixed resource ids so holders of the
 * returned view can look them up, and theme drawables are read through obtainStyledAttributes and
 * recycled at once.
 */
package app.ui.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.FeedImageView;
import com.talribex.instaclip.ui.view.PostFrameLayout;
import com.talribex.instaclip.ui.view.autolinklibrary.AutoLinkTextView;
import com.talribex.instaclip.ui.view.progressbutton.ProgressButton;
import com.talribex.instaclip.ui.view.slider.SliderView;
import com.google.android.material.button.MaterialButton;
import app.dinus.com.loadingdrawable.LoadingView;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import de.hdodenhof.circleimageview.CircleImageView;

import app.glide.ScreenUtils;
import app.feed.menu.ResizableCardView;
import app.feed.menu.RoundedTextView;
import app.data.ads.FontUtils;
import app.data.ads.ThemeColors;
import app.data.ads.UiHelper;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;


public final class FeedViews {

    /**
     * Returns a card whose single child holds the header, caption, optional middle section and
     * action row. hasMedia wins over linkMode: when both are true only the media section is built,
     * though linkMode still holds the caption at 16sp. Mask bits 8, 16, 32 and 64 override
     * isAlbum, showHits, linkMode and compactHeader. For example, mask 24 forces isAlbum false and
     * showHits true, while linkMode and compactHeader keep their passed values. hasMedia and
     * largeCaption are always used as passed.
     */
    public static ResizableCardView createFeedCard$default(Context context, boolean hasMedia, boolean largeCaption, boolean isAlbum, boolean showHits, boolean linkMode, boolean compactHeader, int mask) {
        // Bits of the mask select the default value of the matching argument.
        if ((mask & 8) != 0) {
            isAlbum = false;
        }
        if ((mask & 16) != 0) {
            showHits = true;
        }
        if ((mask & 32) != 0) {
            linkMode = false;
        }
        if ((mask & 64) != 0) {
            compactHeader = false;
        }
        // Every size is converted from dp to pixels once here and reused below. dimension (5dp)
        // serves as the common margin and also as the card's elevation and corner radius.
        int dimension = ScreenUtils.dpToPx(5);
        int outerPadding = ScreenUtils.dpToPx(12);
        int innerPadding = ScreenUtils.dpToPx(13);
        int smallPadding = ScreenUtils.dpToPx(3);
        int textPadding = ScreenUtils.dpToPx(4);
        int textMargin = ScreenUtils.dpToPx(9);
        int tinyMargin = ScreenUtils.dpToPx(2);
        // Style 0 is used for the caption, URL and count text, and style 1 for the account name,
        // date and overlay labels.
        Typeface regularFont = FontUtils.loadFont(context, 0);
        Typeface mediumFont = FontUtils.loadFont(context, 1);
        ResizableCardView feedCardContainer = createCardContainer(context, dimension);

        // Full width (-1 is MATCH_PARENT) and content height (-2 is WRAP_CONTENT). A generated id
        // is needed because no resource id is given to this layout.
        ConstraintLayout feedContent = new ConstraintLayout(context);
        feedContent.setId(ViewCompat.generateViewId());
        feedContent.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

        // The more button is created now but added near the end, because its top constraint
        // depends on which middle section gets built.
        ImageView moreButton = new ImageView(context);
        moreButton.setId(R.id.btnMore);
        int moreButtonSize = ScreenUtils.dpToPx(42);
        ConstraintLayout.LayoutParams moreButtonParams = new ConstraintLayout.LayoutParams(moreButtonSize, moreButtonSize);

        int smallElementSize = ScreenUtils.dpToPx(32);
        CircleImageView avatar = new CircleImageView(context);
        avatar.setId(R.id.ivAvatar);
        avatar.setBackgroundResource(R.drawable.bg_feed_account_image);
        // In a compact header the picture fills the 32dp circle. Otherwise a 5dp padding on each
        // side shrinks it inside its background.
        if (!compactHeader) {
            avatar.setPadding(dimension, dimension, dimension, dimension);
        }
        ConstraintLayout.LayoutParams avatarParams = new ConstraintLayout.LayoutParams(smallElementSize, smallElementSize);
        avatarParams.setMargins(dimension, dimension, 0, 0);
        avatarParams.leftToLeft = 0;
        avatarParams.topToTop = 0;
        feedContent.addView(avatar, avatarParams);

        int badgeSize = ScreenUtils.dpToPx(18);
        ImageView creationBadge = new ImageView(context);
        creationBadge.setId(R.id.ivBadge);
        // 8 is View.GONE, so the badge takes no space until it is made visible.
        creationBadge.setVisibility(8);
        creationBadge.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        // darkTheme is read only while the view is built, so a theme change affects the badge
        // background only in views built afterwards.
        creationBadge.setBackgroundResource(App.instance.darkTheme ? R.drawable.bg_feed_badge_dark : R.drawable.bg_feed_badge);
        ConstraintLayout.LayoutParams badgeParams = new ConstraintLayout.LayoutParams(badgeSize, badgeSize);
        badgeParams.topToTop = 0;
        badgeParams.rightToRight = 0;
        badgeParams.setMargins(0, dimension, dimension, 0);
        feedContent.addView(creationBadge, badgeParams);

        TextView userName = new TextView(context);
        userName.setId(R.id.tvAccount);
        userName.setTypeface(mediumFont);
        userName.setTextColor(ContextCompat.getColor(context, App.instance.darkTheme ? R.color.grey_500 : R.color.grey_650));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so every text size in this file follows the user's
        // font scale.
        userName.setTextSize(2, 14.0f);
        userName.setSingleLine();
        // A shared-element transition pairs this view only with a view on the other screen that
        // has the same name, "un".
        ViewCompat.setTransitionName(userName, "un");
        ConstraintLayout.LayoutParams nameParams = new ConstraintLayout.LayoutParams(-2, -2);
        // In the normal header the name sits at the top, right of the avatar, and the date is
        // pinned to the avatar's bottom. In the compact header the name is centered vertically
        // against the avatar with bias 0.5.
        if (!compactHeader) {
            nameParams.topToTop = 0;
            nameParams.leftToRight = avatar.getId();
            nameParams.setMargins(dimension, tinyMargin, 0, 0);
        } else {
            nameParams.topToTop = avatar.getId();
            nameParams.bottomToBottom = avatar.getId();
            nameParams.leftToRight = avatar.getId();
            nameParams.verticalBias = 0.5f;
            nameParams.setMargins(dimension, 0, 0, 0);
        }
        feedContent.addView(userName, nameParams);

        TextView creationDate = new TextView(context);
        creationDate.setTypeface(mediumFont);
        creationDate.setId(R.id.tvCat);
        // On API 19 and lower the date gets a 4dp negative bottom padding; later versions get
        // none.
        creationDate.setPadding(0, 0, 0, Build.VERSION.SDK_INT <= 19 ? -textPadding : 0);
        creationDate.setTextColor(ContextCompat.getColor(context, R.color.grey_neutral));
        creationDate.setTextSize(2, 12.0f);
        ConstraintLayout.LayoutParams dateParams = new ConstraintLayout.LayoutParams(-2, -2);
        dateParams.leftToRight = avatar.getId();
        dateParams.bottomToBottom = avatar.getId();
        dateParams.setMargins(dimension, dimension, 0, -tinyMargin);
        feedContent.addView(creationDate, dateParams);

        AutoLinkTextView postText = new AutoLinkTextView(context);
        postText.setId(R.id.tvCaption);
        postText.setTypeface(regularFont);
        // For example, largeCaption true with linkMode false gives 17sp; every other combination
        // gives 16sp.
        postText.setTextSize(2, (largeCaption && !linkMode) ? 17.0f : 16.0f);
        ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(-1, -2);
        textParams.setMargins(dimension, dimension, dimension, dimension);
        // The caption sits below the avatar. Its id is the anchor for the expand button, the link
        // thumbnail, the redirect button and, in plain text posts, the action row.
        textParams.topToBottom = avatar.getId();
        textParams.rightToRight = 0;
        feedContent.addView(postText, textParams);

        // Holds the id the action row hangs below: the media container, the redirect button or the
        // caption, depending on the branch taken.
        int buttonReferenceId;
        if (hasMedia) {
            ImageView expandButton = new ImageView(context);
            expandButton.setId(R.id.ivMore);
            FrameLayout mediaContainer = new PostFrameLayout(context);
            mediaContainer.setId(R.id.fContainer);
            ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(-1, -2);
            // The container refers to expandButton's id before that button is added.
            // ConstraintLayout resolves constraints by id at layout time, so the order of addView
            // calls does not matter as long as both views share this parent.
            containerParams.topToBottom = expandButton.getId();
            containerParams.rightToRight = 0;
            containerParams.setMargins(0, dimension, 0, 0);
            feedContent.addView(mediaContainer, containerParams);

            View contentView;
            // Albums get a swipeable SliderView with a centered page indicator under the
            // container. A single item gets a FeedImageView whose transition name is "i".
            if (isAlbum) {
                contentView = new SliderView(context);
                PageIndicatorView indicatorView = new PageIndicatorView(context);
                indicatorView.setAnimationType(AnimationType.SWAP);
                // Unselected dots are grey at alpha 80 out of 255; the selected dot uses the
                // primary color.
                indicatorView.setUnselectedColor(Color.argb(80, 142, 142, 142));
                indicatorView.setSelectedColor(ContextCompat.getColor(context, R.color.colorPrimary));
                indicatorView.setInteractiveAnimation(true);
                // The cast truncates: a scale of 2.0 gives 3.8, so the radius is 3.
                indicatorView.setRadius((int) (ScreenUtils.scale * 1.9f));
                indicatorView.setPadding(tinyMargin);
                // The indicator is linked to the slider so that page changes move the selected
                // dot. The cast holds because contentView was assigned a SliderView just above in
                // this branch.
                indicatorView.setViewPager((SliderView) contentView);
                indicatorView.setId(R.id.indicator);
                ConstraintLayout.LayoutParams indicatorParams = new ConstraintLayout.LayoutParams(-2, -2);
                indicatorParams.horizontalBias = 0.5f;
                indicatorParams.topToBottom = mediaContainer.getId();
                indicatorParams.rightToRight = 0;
                indicatorParams.leftToLeft = 0;
                indicatorParams.setMargins(0, dimension, 0, 0);
                feedContent.addView(indicatorView, indicatorParams);
            } else {
                contentView = new FeedImageView(context);
                ViewCompat.setTransitionName(contentView, "i");
            }
            // The content fills the container. Children added to a FrameLayout later draw on top,
            // so the progress button and the labels below are overlays on the media.
            mediaContainer.addView(contentView, new FrameLayout.LayoutParams(-1, -1));

            ProgressButton progressButton = new ProgressButton(context);
            // The id the Tapsell library's R class gave progress_bar, the same as the app's own.
            progressButton.setId(R.id.progress_bar);
            progressButton.setBackgroundResource(R.drawable.btn_fab);
            progressButton.setProgressColor(ContextCompat.getColor(context, R.color.grey_700));
            progressButton.setVisibility(8);
            int progressSize = ScreenUtils.dpToPx(50);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(progressSize, progressSize);
            // Gravity 17 is CENTER, so the 50dp button stays hidden in the middle of the media
            // until it is shown.
            progressParams.gravity = 17;
            mediaContainer.addView(progressButton, progressParams);
            // The theme's action-item background is read here for the expand button. The drawable
            // must be taken before recycle, which invalidates the array.
            TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarItemBackground});
            Drawable itemBackground = array.getDrawable(0);
            array.recycle();

            // Two white single-line labels on bg_info. Gravity 5 (RIGHT) puts the first in the
            // top-right corner, and gravity 85 (BOTTOM|RIGHT) puts the second in the bottom-right
            // corner, each inset by 3dp.
            if (showHits) {
                TextView hitsTextView = new TextView(context);
                hitsTextView.setTypeface(mediumFont);
                hitsTextView.setPadding(dimension, 0, dimension, 0);
                hitsTextView.setBackgroundResource(R.drawable.bg_info);
                hitsTextView.setTextColor(-1);
                hitsTextView.setSingleLine();
                hitsTextView.setTextSize(2, 13.0f);
                FrameLayout.LayoutParams hitsParams = new FrameLayout.LayoutParams(-2, -2);
                hitsParams.gravity = 5;
                hitsParams.setMargins(smallPadding, smallPadding, smallPadding, smallPadding);
                mediaContainer.addView(hitsTextView, hitsParams);

                TextView hitIconTextView = new TextView(context);
                hitIconTextView.setTypeface(mediumFont);
                // The left padding is twice smallPadding, 6dp against 3dp on the right, where the
                // hit icon is drawn after the text.
                hitIconTextView.setPadding(smallPadding * 2, 0, smallPadding, 0);
                hitIconTextView.setBackgroundResource(R.drawable.bg_info);
                hitIconTextView.setTextColor(-1);
                hitIconTextView.setSingleLine();
                hitIconTextView.setTextSize(2, 12.0f);
                hitIconTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_feed_hit, 0);
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(-2, -2);
                iconParams.gravity = 85;
                iconParams.setMargins(smallPadding, smallPadding, smallPadding, smallPadding);
                mediaContainer.addView(hitIconTextView, iconParams);
            }

            // The album label goes top-left (gravity 51 is TOP|LEFT). It is at least 52dp wide and
            // centers its text horizontally (gravity 1).
            if (isAlbum) {
                RoundedTextView roundedTextView = new RoundedTextView(context);
                roundedTextView.setMinWidth(ScreenUtils.dpToPx(52));
                roundedTextView.setGravity(1);
                roundedTextView.setPadding(0, tinyMargin, 0, tinyMargin);
                roundedTextView.setColorRes(R.color.black_bright_1);
                roundedTextView.setTypeface(mediumFont);
                roundedTextView.setTextColor(-1);
                roundedTextView.setTextSize(2, 14.0f);
                FrameLayout.LayoutParams roundedParams = new FrameLayout.LayoutParams(-2, -2);
                roundedParams.gravity = 51;
                roundedParams.setMargins(smallPadding, smallPadding, smallPadding, smallPadding);
                mediaContainer.addView(roundedTextView, roundedParams);
            }

            // The expand button stays GONE and is constrained under the caption. While it is
            // hidden, ConstraintLayout resolves it to a point there, so the media container it
            // anchors sits just under the caption.
            expandButton.setBackground(itemBackground);
            expandButton.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
            expandButton.setImageResource(R.drawable.ic_expand_more);
            expandButton.setVisibility(8);
            ConstraintLayout.LayoutParams moreParams = new ConstraintLayout.LayoutParams(-2, -2);
            moreParams.topToBottom = postText.getId();
            moreParams.rightToRight = 0;
            moreParams.setMargins(dimension, dimension, dimension, dimension);
            feedContent.addView(expandButton, moreParams);
            // With media present, the action row is placed under the media container.
            buttonReferenceId = mediaContainer.getId();
        } else if (linkMode) {
            int bottomMargin = ScreenUtils.dpToPx(1);
            FrameLayout linkContainer = new FrameLayout(context);
            linkContainer.setId(R.id.thumbnail);
            linkContainer.setPadding(tinyMargin, 0, tinyMargin, tinyMargin);
            ConstraintLayout.LayoutParams linkParams = new ConstraintLayout.LayoutParams(-2, -2);
            linkParams.topToTop = postText.getId();
            linkParams.rightToRight = 0;
            linkParams.setMargins(0, tinyMargin, dimension, 0);
            feedContent.addView(linkContainer, linkParams);

            ImageView linkThumb = new ImageView(context);
            int thumbSize = ScreenUtils.dpToPx(84);
            linkThumb.setPadding(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
            // View.setForeground is available on plain views only from API 23, so older devices
            // show the thumbnail without the borderless ripple.
            if (Build.VERSION.SDK_INT >= 23) {
                linkThumb.setForeground(createSelectableBackground(context));
            }
            FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(thumbSize, thumbSize);
            thumbParams.gravity = 17;
            linkContainer.addView(linkThumb, thumbParams);

            TextView urlTextView = new TextView(context);
            urlTextView.setSingleLine();
            urlTextView.setTextSize(2, 12.0f);
            urlTextView.setTextColor(-1);
            urlTextView.setTypeface(regularFont);
            urlTextView.setGravity(17);
            urlTextView.setBackgroundResource(R.drawable.bg_feed_url);
            // The strip is 82dp wide, and its 1dp margins on each side make up the 84dp thumbnail
            // width. Gravity 80 (BOTTOM) keeps it along the thumbnail's lower edge.
            FrameLayout.LayoutParams urlParams = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(82), -2);
            urlParams.gravity = 80;
            urlParams.setMargins(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
            linkContainer.addView(urlTextView, urlParams);

            int buttonWidth = ScreenUtils.dpToPx(36);
            ConstraintLayout.LayoutParams continueParams = new ConstraintLayout.LayoutParams(buttonWidth * 2, buttonWidth);

            MaterialButton redirectButton = new MaterialButton(context, null);
            redirectButton.setTypeface(regularFont);
            redirectButton.setPadding(0, 0, 0, 0);
            redirectButton.setStrokeWidth(0);
            redirectButton.setId(R.id.btnContinue);
            redirectButton.setText(R.string.continue_to);
            redirectButton.setTextSize(2, 12.0f);
            continueParams.topToBottom = postText.getId();
            continueParams.leftToLeft = 0;
            continueParams.setMargins(dimension, 0, 0, 0);
            int primaryDark = ContextCompat.getColor(context, R.color.colorPrimaryDark);
            redirectButton.setTextColor(primaryDark);
            // The background is tinted with the card color, and text and ripple use primaryDark.
            // The ripple is set only when isLollipopOrLater returns true.
            redirectButton.setBackgroundTintList(ColorStateList.valueOf(ThemeColors.getCardColor(context)));
            if (UiHelper.isLollipopOrLater()) {
                redirectButton.setRippleColor(ColorStateList.valueOf(primaryDark));
            }
            feedContent.addView(redirectButton, continueParams);
            buttonReferenceId = redirectButton.getId();
        } else {
            // Plain text posts hang the action row directly under the caption.
            buttonReferenceId = postText.getId();
        }

        // The more button anchors the action row at the left edge. The save, download, like and
        // counter views all align their tops to it, so moving it moves the whole row.
        moreButtonParams.topToBottom = buttonReferenceId;
        int actionButtonSize = ScreenUtils.dpToPx(42);
        moreButton.setBackgroundResource(R.drawable.btn_feed_action);
        moreButton.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        moreButton.setImageResource(R.drawable.ic_feed_more_2);
        moreButtonParams.bottomToBottom = -ScreenUtils.dpToPx(3);
        moreButtonParams.leftToLeft = 0;
        moreButtonParams.setMargins(0, dimension, 0, 0);
        feedContent.addView(moreButton, moreButtonParams);

        ImageView saveButton = new ImageView(context);
        saveButton.setId(R.id.btnBookmark);
        saveButton.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        saveButton.setBackgroundResource(R.drawable.btn_feed_action);
        ConstraintLayout.LayoutParams saveParams = new ConstraintLayout.LayoutParams(actionButtonSize, actionButtonSize);
        // Left to right, the row runs: more, save, download, comment count, comment, like count,
        // like. The like button is pinned to the right edge.
        saveParams.topToTop = moreButton.getId();
        saveParams.leftToRight = moreButton.getId();
        feedContent.addView(saveButton, saveParams);

        ImageView downloadButton = new ImageView(context);
        downloadButton.setId(R.id.btnDownload);
        downloadButton.setBackgroundResource(R.drawable.btn_feed_action);
        downloadButton.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
        // The icon is picked in this order: hasMedia gives download, otherwise linkMode gives
        // copy, otherwise share. For example, hasMedia false and linkMode true shows the copy
        // icon.
        downloadButton.setImageResource(hasMedia ? R.drawable.ic_feed_download_2 : linkMode ? R.drawable.ic_feed_copy : R.drawable.ic_feed_share);
        ConstraintLayout.LayoutParams downloadParams = new ConstraintLayout.LayoutParams(actionButtonSize, actionButtonSize);
        downloadParams.topToTop = moreButton.getId();
        downloadParams.leftToRight = saveButton.getId();
        feedContent.addView(downloadButton, downloadParams);

        ImageView likeButton = new ImageView(context);
        likeButton.setId(R.id.btnLike);
        likeButton.setBackgroundResource(R.drawable.btn_feed_action);
        likeButton.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
        ConstraintLayout.LayoutParams likeParams = new ConstraintLayout.LayoutParams(actionButtonSize, actionButtonSize);
        likeParams.rightToRight = 0;
        likeParams.topToTop = moreButton.getId();
        feedContent.addView(likeButton, likeParams);

        ImageView commentButton = new ImageView(context);
        commentButton.setId(R.id.btnComment);
        commentButton.setBackgroundResource(R.drawable.btn_feed_action);
        // A 14dp left padding against 13dp elsewhere shifts the comment icon 1dp to the right.
        commentButton.setPadding(ScreenUtils.dpToPx(14), innerPadding, innerPadding, innerPadding);
        commentButton.setImageResource(R.drawable.ic_feed_comment_2);
        ConstraintLayout.LayoutParams commentParams = new ConstraintLayout.LayoutParams(actionButtonSize, actionButtonSize);
        // Tied to both the download and like buttons with bias 0.5, the comment button sits
        // centered in the gap between them.
        commentParams.horizontalBias = 0.5f;
        commentParams.leftToRight = downloadButton.getId();
        commentParams.rightToLeft = likeButton.getId();
        commentParams.topToTop = moreButton.getId();
        feedContent.addView(commentButton, commentParams);

        TextView commentCount = new TextView(context);
        commentCount.setTypeface(regularFont);
        commentCount.setId(R.id.tvCommentCounter);
        commentCount.setTextSize(2, 14.0f);
        commentCount.setTextColor(ContextCompat.getColor(context, R.color.item_feed_info_text));
        ConstraintLayout.LayoutParams commentCountParams = new ConstraintLayout.LayoutParams(-2, -2);
        // The count sits just left of the comment button, 9dp below the row's top edge.
        commentCountParams.rightToLeft = commentButton.getId();
        commentCountParams.topToTop = moreButton.getId();
        commentCountParams.setMargins(0, textMargin, 0, 0);
        feedContent.addView(commentCount, commentCountParams);

        // The switcher slides between old and new like counts. With measureAllChildren false, GONE
        // children are left out of measuring, so its size follows the count on show.
        TextSwitcher likeCount = new TextSwitcher(context);
        likeCount.setId(R.id.tsLikeCounter);
        likeCount.setInAnimation(context, R.anim.slide_in_likes_counter);
        likeCount.setOutAnimation(context, R.anim.slide_out_likes_counter);
        likeCount.setMinimumWidth(innerPadding);
        likeCount.setMeasureAllChildren(false);
        // Width 0 means match-constraint, so the switcher stretches across the gap between the
        // comment and like buttons. Its 13dp minimum width keeps some space even with no text.
        ConstraintLayout.LayoutParams likeCountParams = new ConstraintLayout.LayoutParams(0, -2);
        likeCountParams.horizontalWeight = 1.0f;
        likeCountParams.setMargins(dimension, textMargin, 0, 0);
        likeCountParams.rightToLeft = likeButton.getId();
        likeCountParams.leftToRight = commentButton.getId();
        likeCountParams.topToTop = moreButton.getId();
        feedContent.addView(likeCount, likeCountParams);

        // The ConstraintLayout is the card's only child.
        feedCardContainer.addView(feedContent);
        return feedCardContainer;
    }

    /**
     * Returns a vertical, horizontally centered column with an 80dp circular icon tinted grey_800
     * over a 13sp caption. isEmpty true picks the not-found icon and text; false picks the
     * private-account pair.
     */
    public static final ViewGroup createEmptyState(Context context, boolean isEmpty) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        container.setOrientation(1);
        int padding = ScreenUtils.dpToPx(10);
        container.setPadding(padding, padding, padding, padding);
        container.setGravity(1);
        int imageSize = ScreenUtils.dpToPx(80);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        AppCompatImageView imageView = new AppCompatImageView(context, null);
        imageView.setLayoutParams(imageParams);
        imageView.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_800)));
        int imagePadding = ScreenUtils.dpToPx(5);
        imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        imageView.setBackgroundResource(R.drawable.circle_bright_primary);
        imageView.setImageResource(isEmpty ? R.drawable.ic_not_found : R.drawable.ic_user_private);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textView.setTypeface(FontUtils.loadFont(context, 0));
        textView.setTextSize(2, 13.0f);
        textView.setText(isEmpty ? R.string.not_found : R.string.private_account);
        textView.setTextColor(ContextCompat.getColor(context, R.color.grey_neutral));
        textView.setLayoutParams(textParams);
        container.addView(imageView);
        container.addView(textView);
        return container;
    }

    /**
     * Returns a full-width RecyclerView item with one centered reload icon that uses the theme's
     * action-item ripple. addOnMode true picks ic_reload_more, otherwise ic_reload. The icon is
     * 46dp on API 19 and up and 26dp below; after 10dp padding per side that leaves 26dp or 6dp
     * for the image.
     */
    public static final LinearLayout createReloadButton(Context context, boolean addOnMode) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(layoutParams);
        int currentWidth = ScreenUtils.dpToPx(Build.VERSION.SDK_INT >= 19 ? 46 : 26);
        int imagePadding = ScreenUtils.dpToPx(10);
        int margin = ScreenUtils.dpToPx(12);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(currentWidth, currentWidth);
        imageParams.setMargins(margin, margin, margin, margin);
        container.setGravity(1);
        AppCompatImageView imageView = new AppCompatImageView(context, null);
        imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(addOnMode ? R.drawable.ic_reload_more : R.drawable.ic_reload);
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarItemBackground});
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        imageView.setBackground(drawable);
        container.addView(imageView);
        return container;
    }

    /**
     * elevation is used both as the shadow height and as the corner radius; createFeedCard passes
     * 5dp, giving 5dp corners. The horizontal and vertical margins come from dimension resources
     * and are applied as LinearLayout params.
     */
    public static final ResizableCardView createCardContainer(Context context, int elevation) {
        ResizableCardView cardView = new ResizableCardView(context);
        cardView.setCardBackgroundColor(ThemeColors.getCardColor(context));
        cardView.setCardElevation(elevation);
        cardView.setRadius(elevation);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        int marginHorizontal = context.getResources().getDimensionPixelSize(R.dimen.card_margin_horizontal);
        int marginVertical = context.getResources().getDimensionPixelSize(R.dimen.card_margin_vertical);
        layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        cardView.setLayoutParams(layoutParams);
        return cardView;
    }

    /**
     * Returns a LoadingView sized as a full-width, content-height RecyclerView item.
     */
    public static final LoadingView createAdView(Context context) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        LoadingView listItemView = new LoadingView(context);
        listItemView.setLayoutParams(layoutParams);
        return listItemView;
    }

    /**
     * Reads the theme's borderless selectable background. The drawable is taken before recycle,
     * which invalidates the TypedArray.
     */
    public static final Drawable createSelectableBackground(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackgroundBorderless});
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }
}
