/*
 * Shows picker images in a grid and toggles their selection on tap. bindImage loads the thumbnail
 * only on a full bind, but it redraws the selection look every time: a half-transparent overlay
 * and a check-mark foreground when the image's uri matches one in selectedImages. Taps go to
 * ImageViewHolder.onClick, which treats the callback as the ImagePickerActivity and edits the
 * adapter's selectedImages. It then notifies the affected rows with the "rmv" payload, so only the
 * overlay is redrawn, and asks the activity to update its title. Mode 2 allows several picks up to
 * selectionLimit, and any other mode keeps at most one.
 */
package app.picker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ImagePickerActivity;

import app.picker.model.Image;
import app.ui.callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Iterator;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
   /**
    * Read only when a view holder is created, so setting it later leaves existing holders without
    * the play icon.
    */
   public boolean showPlayIcon;
   public Context context;
   public List<Image> images;
   public LayoutInflater inflater;
   public Callback callback;
   public List<Image> selectedImages;


   public ImageAdapter(Context context, List<Image> images, List<Image> selectedImages, Callback callback) {
      this.context = context;
      this.images = images;
      this.selectedImages = selectedImages;
      this.callback = callback;
      this.inflater = LayoutInflater.from(context);
   }

   public void onBindViewHolder(ImageViewHolder holder, int position) {
      this.bindImage(holder, position, (List)null);
   }

   public void onBindViewHolder(ImageViewHolder holder, int position, List payloads) {
      this.bindImage(holder, position, payloads);
   }

   public int getItemCount() {
      return this.images.size();
   }

   public ImageViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
      View view = this.inflater.inflate(R.layout.item_image, container, false);
      return new ImageViewHolder(view, this.callback);
   }

   public void bindImage(ImageViewHolder holder, int position, List<Object> payloads) {
      Image image = (Image)this.images.get(position);
      // A payload means only the selection state changed, so the image is not reloaded
      if (payloads.isEmpty()) {
         Glide.with(this.context).load(image.uri).apply(new RequestOptions().skipMemoryCache(true).placeholder(R.drawable.im_placeholder).error(R.drawable.im_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.thumbnail);
      }

      // Selection is matched by uri, not by object, so a separate Image with the same uri counts
      // as selected. The search is linear in the number of selected images.
      boolean checked = false;
      Iterator iterator = this.selectedImages.iterator();

      while(iterator.hasNext()) {
         Image selected = (Image)iterator.next();
         if (selected.uri.equals(image.uri)) {
            checked = true;
            break;
         }
      }

      Drawable drawable;
      FrameLayout frame;
      if (checked) {
         holder.alphaOverlay.setAlpha(0.5F);
         frame = (FrameLayout)holder.itemView;
         drawable = androidx.core.content.ContextCompat.getDrawable(this.context, R.drawable.ic_done_white);
      } else {
         // The foreground and overlay are reset when unchecked because a recycled row may still
         // carry the check mark of the image it showed before.
         holder.alphaOverlay.setAlpha(0.0F);
         frame = (FrameLayout)holder.itemView;
         drawable = null;
      }

      frame.setForeground(drawable);
   }

   public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public View alphaOverlay;
      public ImageView playIcon;
      public ImageView thumbnail;
      public final Callback callback;

      public ImageViewHolder(View view, Callback callback) {
         super(view);
         this.thumbnail = (ImageView)view.findViewById(R.id.image_view);
         this.playIcon = (ImageView)view.findViewById(R.id.ic_play);
         this.alphaOverlay = view.findViewById(R.id.view_alpha);
         if (ImageAdapter.this.showPlayIcon) {
            this.playIcon.setVisibility(0);
         }

         this.callback = callback;
         view.setOnClickListener(this);
      }

      public void onClick(View view) {
         view.setSelected(true);
         Callback listener = this.callback;
         int position = this.getAdapterPosition();
         // The callback must be the ImagePickerActivity itself. Its images list is indexed by this
         // holder's adapter position, so it must hold the same items in the same order as this
         // adapter.
         ImagePickerActivity host = (ImagePickerActivity)listener;
         Image selected = (Image)host.images.get(position);
         int selection = -1;

         int i;
         // The index is found in the activity's selectedImages but removed from the adapter's
         // selectedImages, so the two must be the same list or keep the same order.
         for(i = 0; i < host.selectedImages.size(); ++i) {
            if (((Image)host.selectedImages.get(i)).uri.equals(selected.uri)) {
               selection = i;
               break;
            }
         }

         ImageAdapter adapter;
         if (host.pickMode == 2) {
            // Deselecting is checked before the limit, so once the limit is reached a selected
            // image can still be tapped off.
            if (selection != -1) {
               adapter = host.imageAdapter;
               adapter.selectedImages.remove(selection);
               adapter.notifyItemRangeChanged(position, 1, "rmv");
               host.updateTitle();
               return;
            }
            // Example: with selectionLimit 5 and five images picked, tapping a sixth shows a short
            // toast and selects nothing.
            if (host.selectedImages.size() >= host.selectionLimit) {
               Toast.makeText(host, R.string.msg_limit_images, 0).show();
               host.updateTitle();
               return;
            }
         } else {
            if (selection != -1) {
               adapter = host.imageAdapter;
               adapter.selectedImages.remove(selection);
               adapter.notifyItemRangeChanged(position, 1, "rmv");
               host.updateTitle();
               return;
            }
            // Single selection: clear the previous choice first
            if (host.selectedImages.size() > 0) {
               // Every row is notified because the previous pick's position is not tracked. The
               // payload keeps their thumbnails from reloading.
               adapter = host.imageAdapter;
               adapter.selectedImages.clear();
               i = adapter.getItemCount();
               adapter.notifyItemRangeChanged(0, i, "rmv");
            }
         }

         adapter = host.imageAdapter;
         Image added = (Image)host.images.get(position);
         adapter.selectedImages.add(added);
         // indexOf uses the equals that Image inherits, so it finds this exact object.
         adapter.notifyItemChanged(adapter.images.indexOf(added), "rmv");
         host.updateTitle();
      }
   }
}
