package com.bradatro.eforp.service.http;

/**
 * The chat service's binder interface, in the form the AIDL compiler gives for
 * {@code interface IHOSTService { boolean sendMessage(String message); }}, kept to its local
 * part: HOSTService runs in the app's own process, so a bound binder is always the Stub itself.
 */
public interface IHOSTService extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements IHOSTService {
		private static final String DESCRIPTOR = "com.bradatro.eforp.service.http.IHOSTService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IHOSTService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IHOSTService))) {
				return ((IHOSTService) iin);
			}
			return null;
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}

	/** Sends one JSON frame to the chat server; true when it was written. */
	public boolean sendMessage(String message) throws android.os.RemoteException;
}
