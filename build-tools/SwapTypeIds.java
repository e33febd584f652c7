import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by the pom after aapt): the hand-written com.galravex.cloudphone.R numbers anim as type 0x01 and
 * attr as type 0x04 (aapt2's order), while Debian's aapt 1 insists that attr is type 0x01. public.xml pins the two
 * types swapped; this step swaps them back in the packaged table (type specs, types, the type name pool, every
 * reference and bag key), in every compiled XML file, and in the R classes that aapt generated, so that every id in
 * the resource apk is the one the hand-written R states.
 * Usage: java SwapTypeIds.java resources.ap_ generated-sources-dir
 */
public class SwapTypeIds {
    static final int A = 0x7f01, B = 0x7f04;

    static int swap(int id) {
        int t = id >>> 16;
        return t == A ? (B << 16) | (id & 0xffff) : t == B ? (A << 16) | (id & 0xffff) : id;
    }

    static boolean isRef(int dataType) {
        return dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08;
    }

    static void swapAt(ByteBuffer b, int pos) { b.putInt(pos, swap(b.getInt(pos))); }

    /** A Res_value at pos: size u16, res0 u8, dataType u8, data u32. */
    static void value(ByteBuffer b, int pos) {
        if (isRef(b.get(pos + 3) & 0xff)) swapAt(b, pos + 4);
    }

    static String poolString(ByteBuffer b, int pool, int index) {
        int headerSize = b.getShort(pool + 2) & 0xffff;
        boolean utf8 = (b.getInt(pool + 16) & 0x100) != 0;
        int at = pool + b.getInt(pool + 20) + b.getInt(pool + headerSize + index * 4);
        if (utf8) {
            at += (b.get(at) & 0x80) != 0 ? 2 : 1;
            int n = b.get(at) & 0xff;
            if ((n & 0x80) != 0) { n = ((n & 0x7f) << 8) | (b.get(at + 1) & 0xff); at++; }
            byte[] s = new byte[n];
            b.get(at + 1, s);
            return new String(s, StandardCharsets.UTF_8);
        }
        int n = b.getShort(at) & 0xffff;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(b.getChar(at + 2 + i * 2));
        return s.toString();
    }

    static void arsc(ByteBuffer b) {
        int end = b.getInt(4);
        for (int c = b.getShort(2) & 0xffff; c < end; c += b.getInt(c + 4)) {
            if ((b.getShort(c) & 0xffff) == 0x0200) pkg(b, c);
        }
    }

    static void pkg(ByteBuffer b, int p) {
        if (b.getInt(p + 8) != 0x7f) return;
        int typeStrings = p + b.getInt(p + 268);
        if (!"attr".equals(poolString(b, typeStrings, A - 0x7f01)) || !"anim".equals(poolString(b, typeStrings, B - 0x7f01))) {
            throw new IllegalStateException("type pool is not attr at 0x01 and anim at 0x04: pin them in public.xml");
        }
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int first = b.getInt(offsets), fourth = b.getInt(offsets + 12);
        b.putInt(offsets, fourth);
        b.putInt(offsets + 12, first);
        int end = p + b.getInt(p + 4);
        for (int c = p + (b.getShort(p + 2) & 0xffff); c < end; c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff;
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(c + 8) & 0xff;
                b.put(c + 8, (byte) (id == 1 ? 4 : id == 4 ? 1 : id));
            }
            if (type == 0x0201) entries(b, c);
        }
    }

    static void entries(ByteBuffer b, int c) {
        int headerSize = b.getShort(c + 2) & 0xffff;
        int count = b.getInt(c + 12), start = c + b.getInt(c + 16);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(c + headerSize + i * 4);
            if (off == -1) continue;
            int e = start + off, size = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
            if ((flags & 0x1) == 0) { value(b, e + size); continue; }
            swapAt(b, e + 8);
            int n = b.getInt(e + 12);
            for (int m = 0, at = e + size; m < n; m++, at += 12) {
                swapAt(b, at);
                value(b, at + 4);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int end = b.getInt(4);
        for (int c = b.getShort(2) & 0xffff; c < end; c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff, headerSize = b.getShort(c + 2) & 0xffff;
            if (type == 0x0180) {
                for (int at = c + headerSize; at < c + b.getInt(c + 4); at += 4) swapAt(b, at);
            } else if (type == 0x0102) {
                int ext = c + headerSize;
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) value(b, ext + attrStart + i * attrSize + 12);
            } else if (type == 0x0104) {
                value(b, c + headerSize + 4);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]);
        Path out = Paths.get(args[0] + ".swapped");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) arsc(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getInt(0) == 0x00080003) xml(b);
                ZipEntry o = new ZipEntry(e.getName());
                o.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setSize(data.length);
                    o.setCompressedSize(data.length);
                    o.setCrc(crc.getValue());
                }
                zos.putNextEntry(o);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);
        Pattern hex = Pattern.compile("0x7f0([14])([0-9a-fA-F]{4})");
        try (var files = Files.walk(Paths.get(args[1]))) {
            for (Path r : (Iterable<Path>) files.filter(f -> f.toString().endsWith("R.java"))::iterator) {
                String s = Files.readString(r);
                Matcher m = hex.matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "4" : "1") + m.group(2));
                m.appendTail(sb);
                Files.writeString(r, sb.toString());
            }
        }
    }
}
