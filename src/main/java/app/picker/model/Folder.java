/*
 * A named group of picker images whose image list starts empty.
 */
package app.picker.model;

import java.util.ArrayList;

public class Folder {
   public String name;
   public ArrayList<Image> images;

   public Folder(String name) {
      this.name = name;
      this.images = new ArrayList<>();
   }
}
