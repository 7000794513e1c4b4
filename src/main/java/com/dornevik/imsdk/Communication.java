/*
 * Defines a two-call binder interface, getIdentity and getManager, together with the stub and
 * proxy that carry it between processes. The service side extends CommunicationStub and answers
 * transactions in onTransact. A client turns the IBinder it receives into a Communication through
 * asInterface. That returns the stub itself when it lives in the same process and a
 * CommunicationProxy otherwise. The proxy and onTransact share transaction codes 1 and 2 and the
 * interface token string. Each side writes and reads the parcel fields in the same order, so a
 * change to one side must be mirrored on the other.
 */
package com.dornevik.imsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dornevik.imsdk.manager.CommunicationManager;
import com.dornevik.imsdk.service.CommunicationService;

public interface Communication extends IInterface {

    //---------------------------------------------------------------------------------------------
    //-----------------------------------    Binder     -------------------------------------------
    //---------------------------------------------------------------------------------------------

    static abstract class CommunicationStub extends Binder implements Communication {
        public CommunicationStub() {
            // Registers this stub under the interface token, so queryLocalInterface in asInterface
            // finds it within the same process. The token must match the one the proxy writes.
            attachInterface(this, "com.dornevik.imsdk.ICommunication");
        }

        /**
         * The service that hands out this stub; only a caller in the service's process holds the
         * stub itself.
         */
        public abstract CommunicationService getService();

        /**
         * Returns null for a null binder and the local stub when the binder belongs to this
         * process. Otherwise it returns a proxy that sends each call as a transaction.
         */
        public static Communication asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface("com.dornevik.imsdk.ICommunication");
            if (iInterface != null && iInterface instanceof Communication) {
                return (Communication) iInterface;
            } else {
                return new CommunicationProxy(iBinder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 returns the identity string and code 2 the manager. Any other code falls
            // through to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the same token the proxy
                    // writes.
                    reply.writeString("com.dornevik.imsdk.ICommunication");
                    return true;
                }
                case 1:
                    // enforceInterface throws a SecurityException when the caller's token differs,
                    // so a mismatched caller fails before any work is done.
                    data.enforceInterface("com.dornevik.imsdk.ICommunication");
                    String identity = getIdentity();
                    // writeNoException has to come before the payload, because the proxy calls
                    // readException first and only then reads the result.
                    reply.writeNoException();
                    reply.writeString(identity);
                    return true;
                case 2:
                    data.enforceInterface("com.dornevik.imsdk.ICommunication");
                    CommunicationManager manager = getManager();
                    reply.writeNoException();
                    // A leading int flag, 1 or 0, tells the proxy whether manager data follows,
                    // which lets a null manager cross the boundary.
                    if (manager != null) {
                        reply.writeInt(1); // true
                        // The flag value 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which
                        // marks the object as a return value.
                        manager.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);  // false
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side view of a remote stub. Each method fills a data parcel, blocks in transact
         * until the other process replies, then unpacks the reply.
         */
        private static class CommunicationProxy implements Communication {
            private IBinder remote;

            CommunicationProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getIdentity() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.dornevik.imsdk.ICommunication");
                    // Flag 0 makes the call synchronous, so this blocks until the stub has written
                    // the reply.
                    remote.transact(1, _data, _reply, 0);
                    // readException rethrows any exception the stub recorded in place of
                    // writeNoException, before the result is read.
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    // Both parcels come from the shared pool and go back to it in finally, even
                    // when transact or a read throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public CommunicationManager getManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                CommunicationManager _result;
                try {
                    _data.writeInterfaceToken("com.dornevik.imsdk.ICommunication");
                    // Transaction code 2 selects the getManager branch of onTransact.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the stub's presence flag. Zero means the remote manager was null.
                    // Any other value means a CommunicationManager follows, which is rebuilt
                    // through its CREATOR.
                    if ((0!=_reply.readInt())) {
                        _result = CommunicationManager.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    //---------------------------------    Client Interface     ----------------------------------
    //---------------------------------------------------------------------------------------------
    /**
     *
     * @return the identity
     * @throws RemoteException
     */
    String getIdentity() throws RemoteException;

    /**
     *
     * @return get the connection manager
     * @throws RemoteException
     */
    CommunicationManager getManager() throws RemoteException;
}
