/*
 * Binder base that registers itself under a descriptor and routes transactions to
 * handleTransaction, checking the interface token first for application call codes.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system codes; Binder's own handling runs first,
        // and handleTransaction runs only if that returns false.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags) || handleTransaction(code, data, reply, flags);
        } else {
            // enforceInterface throws SecurityException when the parcel's token does not match the
            // descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            return handleTransaction(code, data, reply, flags);
        }
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

}
