/*
 * A PointF that can scale itself to unit length in place and can measure the signed angle in
 * degrees between two such vectors.
 */
package app.download.parcel;

import android.graphics.PointF;

public class AngleVector extends PointF {

    // Metod za izračun kota med dvema vektorjema
    public static float angleBetween(final AngleVector first, final AngleVector second) {
        // Both arguments are normalized in place, so the caller's vectors come back with unit
        // length. A zero-length vector divides zero by zero and gets NaN components.
        first.normalize();
        second.normalize();
        // This is the angle of second minus the angle of first, in radians, times 180/π. The
        // result is not wrapped, so it can fall anywhere in (-360, 360). For example, (1,0) to
        // (0,1) gives 90.
        return (float) ((Math.atan2(second.y, second.x) - Math.atan2(first.y, first.x)) * 57.29577951308232);
    }

    // Normalizacija vektorja
    public final void normalize() {
        final float mag = (float) Math.sqrt(this.x * this.x + this.y * this.y);
        this.x /= mag;
        this.y /= mag;
    }
}
