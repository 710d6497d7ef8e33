/*
 * A picker image with a title, a content uri and a selected flag that can travel through a Parcel.
 */
package app.picker.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
   public static final Creator<Image> CREATOR = new Creator() {
      public Image createFromParcel(Parcel source) {
         return new Image(source);
      }

      public Image[] newArray(int size) {
         return new Image[size];
      }
   };
   public boolean selected;
   public String title;
   public Uri uri;

   /**
    * Fields are read in the order writeToParcel writes them: title, uri, then selected as one
    * byte. Changing either order corrupts the result.
    */
   public Image(Parcel in) {
      this.title = in.readString();
      this.uri = in.readParcelable(Uri.class.getClassLoader());
      this.selected = in.readByte() != 0;
   }

   public Image(String title, Uri uri) {
      this.title = title;
      this.uri = uri;
      this.selected = false;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.title);
      dest.writeParcelable(this.uri, flags);
      dest.writeByte((byte)(this.selected ? 1 : 0));
   }
}
