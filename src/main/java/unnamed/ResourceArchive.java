package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceArchive {
    static ResourceArchive instance;
    private String[] names;
    private int[] offsets;
    private int[] sizes;
    private byte[] data;
    private int count;
    private int position;
    private String path;
    private byte[] key;
    private int keyLength;
    private DataInputStream stream;
    
    public ResourceArchive() {
        this.key = new byte[] { 'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };
        this.keyLength = this.key.length;
    }
    
    public static void release() {
        ResourceArchive.instance.closeStream();
        ResourceArchive.instance = null;
        System.gc();
    }
    
    public ResourceArchive(final String path) {
        this.key = new byte[] { 'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };
        this.keyLength = this.key.length;
        int offset = 0;
        int total = 0;
        this.path = path;
        this.position = 0;
        this.stream = new DataInputStream(this.getClass().getResourceAsStream(this.path));
        try {
            // header: entry count, then per entry a name length, the XOR-ed name and the data size
            this.count = this.stream.readUnsignedByte();
            this.position++;
            this.names = new String[this.count];
            this.offsets = new int[this.count];
            this.sizes = new int[this.count];
            for (int i = 0; i < this.count; ++i) {
                final byte readByte;
                final byte[] array = new byte[readByte = this.stream.readByte()];
                this.stream.read(array);
                this.decrypt(array);
                this.names[i] = new String(array);
                this.offsets[i] = offset;
                this.sizes[i] = this.stream.readUnsignedShort();
                offset += this.sizes[i];
                total += this.sizes[i];
                this.position += readByte + 3;
            }
            this.data = new byte[total];
            this.stream.readFully(this.data);
            this.decrypt(this.data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.closeStream();
    }

    public static Image loadImage(final String s) {
        return ResourceArchive.instance.findImage(s + ".png");
    }

    public static void load(final String s) {
        ResourceArchive.instance = new ResourceArchive(Strings.getBasePath() + s);
    }

    private void decrypt(final byte[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] ^= this.key[i % this.keyLength];
        }
    }

    private void closeStream() {
        try {
            if (this.stream == null) {
                return;
            }
            this.stream.close();
        } catch (IOException ex) {
            // ignore
        }
    }
    
    private Image findImage(final String s) {
        for (int i = 0; i < this.count; ++i) {
            if (this.names[i].compareTo(s) == 0) {
                return Image.createImage(this.data, this.offsets[i], this.sizes[i]);
            }
        }
        return null;
    }
    
    public final byte[] getBytes(final String s) {
        for (int i = 0; i < this.count; ++i) {
            if (this.names[i].compareTo(s) == 0) {
                final byte[] array = new byte[this.sizes[i]];
                System.arraycopy(this.data, this.offsets[i], array, 0, this.sizes[i]);
                return array;
            }
        }
        return null;
    }
    
    private byte[] readEntry(final String s) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i = 0; i < this.count; ++i) {
            if (this.names[i].equals(s)) {
                byteArrayOutputStream.write(this.data, this.offsets[i], this.sizes[i]);
                return byteArrayOutputStream.toByteArray();
            }
        }
        return null;
    }
    
    public static String getText(final String s) {
        try {
            return new String(ResourceArchive.instance.readEntry(new StringBuffer().append(s).append(".png").toString()), "UTF-8");
        }
        catch (Throwable thrown) {
            throw ResourceArchive.<RuntimeException>rethrow(thrown);
        }
    }

    // rethrows the original exception without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
