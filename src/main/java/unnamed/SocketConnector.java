/*
 * Runs on its own thread to connect a NetworkClient: it starts a timeout task and marks the client
 * connecting and connected. It then opens the socket and its data streams, starts the sender and
 * PacketReader threads, records the activity time and sends an initial one-byte packet. On any
 * exception it waits half a second and then disconnects and tells the listener of the failure.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

final class SocketConnector implements Runnable
{
	final NetworkClient client;
	private final String address;
	
	SocketConnector( NetworkClient client, String address ) {
		this.client = client;
		this.address = address;
	}
	
	@Override
	public final void run() {
		NetworkClient.logEnabled = false;
		
		new Thread( new ConnectionTimeoutTask( this ) ).start();
		
		this.client.connecting = true;
		
		this.client.connected = true;
		
		try {
			NetworkClient.setSocket( this.client, (SocketConnection) Connector.open( this.address ) );
			NetworkClient.setOutputStream( this.client, ( (OutputConnection)NetworkClient.getSocket( this.client ) ).openDataOutputStream() );
			this.client.inputStream = ( (InputConnection)NetworkClient.getSocket( this.client ) ).openDataInputStream();
			new Thread( NetworkClient.getSender( this.client ) ).start();
			this.client.readThread = new Thread( new PacketReader( this.client ) );
			this.client.readThread.start();
			this.client.lastActivity = System.currentTimeMillis();
			NetworkClient.sendPacket( this.client, new ByteStream( (byte) -27 ) );
			this.client.connecting = false;
		} catch ( Exception e ) {
			e.printStackTrace();

			try {
				Thread.sleep( 500L );
			}
			catch ( InterruptedException ignored ) {
			}
			
			// logEnabled was set to false at the start of run, so a true value means it was set
			// during the attempt, and the failure is not reported.
			if ( NetworkClient.logEnabled ) {
				return;
			}
			if ( this.client.listener != null ) {
				this.client.disconnect();
				this.client.listener.onConnectionFailed();
			}
		}
	}
}
