/*
 * ByteString that wraps a byte array directly, with a logical offset of zero. Equality checks
 * identity, type, size and cached hashes before it compares bytes, and it hands comparison with
 * other ByteString kinds to their own equals.
 */
package app.ads.bridge;

public class LiteralByteString extends ByteString {
    /**
     * The caller's array reference is stored without copying, so later changes to that array show
     * through this object.
     */
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes) {
        if (bytes != null) {
            this.bytes = bytes;
            return;
        }
        // Throwing null raises a NullPointerException, so a null array is rejected at
        // construction.
        throw null;
    }

    @Override
    public byte byteAt(int i) {
        return this.bytes[i];
    }

    /**
     * Because the offset is zero, byteAt and byteAtOffset read the same index.
     */
    public int getOffsetInBytes() {
        return 0;
    }

    @Override
    public byte byteAtOffset(int i) {
        return this.bytes[i];
    }

    @Override
    public int size() {
        return this.bytes.length;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ByteString)) {
            return false;
        }
        if (size() != ((ByteString) obj).size()) {
            return false;
        }
        // The sizes already match here, so two empty strings are equal without any scan.
        if (size() == 0) {
            return true;
        }
        if (obj instanceof LiteralByteString) {
            LiteralByteString literalByteString = (LiteralByteString) obj;
            int thisHash = this.hash;
            int otherHash = literalByteString.hash;
            // A hash of 0 is not used to decide the result. For example, hashes 5 and 7 return
            // false without scanning, while 5 and 0 go on to a byte scan.
            if (thisHash == 0 || otherHash == 0 || thisHash == otherHash) {
                int size = size();
                if (size > literalByteString.size()) {
                    int size2 = size();
                    StringBuilder sb = new StringBuilder(40);
                    sb.append("Length too large: ");
                    sb.append(size);
                    sb.append(size2);
                    throw new IllegalArgumentException(sb.toString());
                } else if (size <= literalByteString.size()) {
                    byte[] thisBytes = this.bytes;
                    byte[] otherBytes = literalByteString.bytes;
                    // This is the exclusive end index. With size 3 and offset 0, the loop compares
                    // indices 0, 1 and 2 of both arrays in step.
                    int offsetInBytes = getOffsetInBytes() + size;
                    int offsetInBytes2 = getOffsetInBytes();
                    int offsetInBytes3 = literalByteString.getOffsetInBytes();
                    while (offsetInBytes2 < offsetInBytes) {
                        if (thisBytes[offsetInBytes2] != otherBytes[offsetInBytes3]) {
                            return false;
                        }
                        offsetInBytes2++;
                        offsetInBytes3++;
                    }
                    return true;
                } else {
                    StringBuilder sb2 = new StringBuilder(59);
                    sb2.append("Ran off end of other: 0, ");
                    sb2.append(size);
                    sb2.append(", ");
                    sb2.append(literalByteString.size());
                    throw new IllegalArgumentException(sb2.toString());
                }
            } else {
                return false;
            }
        } else {
            // Other ByteString kinds decide equality themselves, with this object passed as the
            // argument.
            return obj.equals(this);
        }
    }

    @Override
    public void copyTo(byte[] target, int sourceOffset, int targetOffset, int length) {
        // System.arraycopy throws IndexOutOfBoundsException if either range falls outside its
        // array.
        System.arraycopy(this.bytes, sourceOffset, target, targetOffset, length);
    }
}
