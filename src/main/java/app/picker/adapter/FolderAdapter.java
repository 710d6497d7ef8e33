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

import e.d.a.p.u.k;
import e.d.a.t.f;

import java.util.List;

/**
 * folders is not set by the constructor. It must be assigned before the adapter is queried, or b()
 * throws on null.
 */
public class FolderAdapter extends RecyclerView.e_2<FolderAdapter.FolderViewHolder> {
   public final Observer callback;
   public Context context;
   public List<Folder> folders;
   public LayoutInflater inflater;

   public FolderAdapter(Context context, Observer observer) {
      this.context = context;
      this.callback = observer;
      this.inflater = LayoutInflater.from(context);
   }

   public void j(FolderViewHolder holder, int position) {
      FolderViewHolder viewHolder = holder;
      Folder folder = this.folders.get(position);
      // The first image is the folder's thumbnail, so every folder needs at least one image or
      // get(0) throws. Loading goes through the folder_placeholder drawable.
      e.d.a.c.g(this.context).n(folder.images.get(0).uri).L_2(new f().w(R.drawable.folder_placeholder).m(R.drawable.folder_placeholder).i(k.b)).Q(viewHolder.thumbnail);
      viewHolder.name.setText(this.folders.get(position).name);
      viewHolder.count.setText(String.valueOf(this.folders.get(position).images.size()));
      // A new listener per bind captures the folder at this position. Recycled holders therefore
      // never open a stale folder.
      viewHolder.a_4.setOnClickListener(new FolderClickListener(this, folder));
   }

   public int b() {
      return this.folders.size();
   }

   public FolderViewHolder l(ViewGroup container, int viewType) {
      // attachToRoot is false because RecyclerView attaches item views itself.
      View view = this.inflater.inflate(R.layout.item_folder, container, false);
      return new FolderViewHolder(view);
   }

   public static class FolderViewHolder extends RecyclerView.z_2 {
      public TextView count;
      public ImageView thumbnail;
      public TextView name;

      public FolderViewHolder(View view) {
         super(view);
         this.thumbnail = view.findViewById(ir.tapsell.plus.R.id.image);
         this.name = view.findViewById(R.id.tv_name);
         this.count = view.findViewById(R.id.tv_number);
      }
   }

}
