/*
 * Lists picker folders in a RecyclerView, each row showing the folder's first image as a
 * thumbnail, its name and its image count. The constructor does not take the folder list, so the
 * folders field must be set before the list is laid out, because getItemCount reads its size. Each
 * bound row gets a FolderClickListener holding this adapter and the row's folder. When tapped,
 * that listener reads callback and context back from here.
 */
package app.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;

import app.picker.model.Folder;
import app.ui.callback.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
   public final Observer callback;
   public Context context;
   public List<Folder> folders;
   public LayoutInflater inflater;

   public FolderAdapter(Context context, Observer observer) {
      this.context = context;
      this.callback = observer;
      this.inflater = LayoutInflater.from(context);
   }

   public void onBindViewHolder(FolderViewHolder holder, int position) {
      FolderViewHolder viewHolder = holder;
      Folder folder = this.folders.get(position);
      // The folder's first image is the thumbnail, so every folder needs at least one image. The
      // same placeholder shows while loading and on failure, and nothing is written to the disk
      // cache.
      Glide.with(this.context).load(folder.images.get(0).uri).apply(new RequestOptions().placeholder(R.drawable.folder_placeholder).error(R.drawable.folder_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE)).into(viewHolder.thumbnail);
      viewHolder.name.setText(this.folders.get(position).name);
      viewHolder.count.setText(String.valueOf(this.folders.get(position).images.size()));
      // A new listener is attached on every bind, so a recycled row opens the folder it now shows,
      // not the one it showed before.
      viewHolder.itemView.setOnClickListener(new FolderClickListener(this, folder));
   }

   public int getItemCount() {
      return this.folders.size();
   }

   public FolderViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
      View view = this.inflater.inflate(R.layout.item_folder, container, false);
      return new FolderViewHolder(view);
   }

   public static class FolderViewHolder extends RecyclerView.ViewHolder {
      public TextView count;
      public ImageView thumbnail;
      public TextView name;

      public FolderViewHolder(View view) {
         super(view);
         this.thumbnail = view.findViewById(R.id.image);
         this.name = view.findViewById(R.id.tv_name);
         this.count = view.findViewById(R.id.tv_number);
      }
   }

}
