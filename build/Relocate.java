/*
 * Copies a jar entry by entry, and in each class file rewrites constant-pool strings so that names
 * under org/jetbrains/kotlin/com/intellij, in slash or dot form, move to com/intellij. main
 * streams the entries and hands class bytes to rewrite, which walks the pool and copies everything
 * after it unchanged.
 */
import java.io.*;
import java.util.zip.*;

/** Rewrites org/jetbrains/kotlin/com/intellij to com/intellij in every class file's constant pool of a jar. */
public class Relocate {
    /**
     * Each pair is applied to every Utf8 constant, for example
     * "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;" becomes
     * "Lcom/intellij/psi/PsiElement;".
     */
    static final String[][] MAP = {{"org/jetbrains/kotlin/com/intellij/", "com/intellij/"}, {"org.jetbrains.kotlin.com.intellij.", "com.intellij."}};

    public static void main(String[] a) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0])); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                // Only the name is carried over, so size and checksum are computed for the
                // rewritten bytes; entry names themselves are not changed.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().endsWith(".class") ? rewrite(b) : b);
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int n = in.readUnsignedShort();
        out.writeShort(n);
        // Pool slots run from 1 to n-1, so a count of 10 gives nine slots.
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: String s = in.readUTF(); for (String[] m : MAP) s = s.replace(m[0], m[1]); out.writeUTF(s); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // Long and double constants take two slots, hence the extra i++.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("constant tag " + tag);
            }
        }
        // Later sections refer to the pool by index and no slot moves, so they are copied as they
        // are.
        in.transferTo(out);
        return bo.toByteArray();
    }
}
