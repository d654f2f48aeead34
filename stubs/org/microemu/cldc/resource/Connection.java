/*
 * Stand-in for the phone's resource: connection, which MicroEmulator lacks: opens a file packed
 * with the MIDlet, from the MIDlet's class path. MicroEmulator's Connector finds this class by the
 * scheme's name.
 */
package org.microemu.cldc.resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.InputConnection;

import org.microemu.MIDletBridge;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements InputConnection, ConnectionImplementation {
	String path;

	// "resource:res\\images.bin" names /res/images.bin: a \ stands for /.
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		path = "/" + name.substring(name.indexOf(':')+1).replace('\\', '/');
		return this;
	}
//------------------------------------------------------------------------------
	public InputStream openInputStream() throws IOException {
		InputStream in = MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(path);
		if (in==null) throw new ConnectionNotFoundException(path);
		return in;
	}
//------------------------------------------------------------------------------
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}
//------------------------------------------------------------------------------
	public void close() {
	}
}
