/*
 * Wraps either an in-memory writer or an in-memory reader of Java data types, tagged with a type
 * byte. The constructor chosen decides which side exists, so only the matching getters and
 * toByteArray return usable objects. close shuts whichever streams were created.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteStream
{
    public byte type;
	private ByteArrayOutputStream outputStream;
	private DataOutputStream dataOut;
	private ByteArrayInputStream inputStream;
	private DataInputStream dataIn;
	/**
	 * Neither side exists here, so toByteArray would fail and the getters return null.
	 */
	public ByteStream() {
        outputStream=null;
        dataOut = null;
		inputStream=null;
        dataIn=null;
		}
    /**
     * Writer side only; the written bytes are collected for toByteArray.
     */
    public ByteStream(byte t)
    {
        type=t;
        outputStream = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(outputStream);
    }

    /**
     * Reader side only, reading from the given array.
     */
    public ByteStream(byte t, byte[] data)
    {
        type=t;
        inputStream = new ByteArrayInputStream(data);
        dataIn = new DataInputStream(inputStream);
    }

    /**
     * Only valid after the writer constructor; otherwise outputStream is null.
     */
    public final byte[] toByteArray()
    {
        return outputStream.toByteArray();
    }

    public final DataInputStream getDataInput()
    {
        return this.dataIn;
    }

    public final DataOutputStream getDataOutput()
    {
        return this.dataOut;
    }

    /** The writer side, as the packet writers call it. */
    public final DataOutputStream getWriter()
    {
        return this.dataOut;
    }

    public final void close()
    {
        try
        {
			
			if(dataIn!=null)
            dataIn.close();
            // A reader-only stream has no writer to close.
            if(dataOut==null)return;
            dataOut.close();
        }
        catch (IOException e){}
    }
}
