/*
 * Carries a connection's version, binder, status payload and two flags across processes as a
 * Parcelable. writeToParcel stores each value under a numbered field id inside a header block, and
 * CREATOR rebuilds instances. Equality depends only on the payload and the client behind the
 * binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ParcelableConnectionInfo extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableConnectionInfo> CREATOR = new ParcelableConnectionInfoCreator();

    public final int version;
    public boolean enabled;
    public IBinder binder;
    public ConnectionStatus payload;
    public boolean trusted;

    public ParcelableConnectionInfo(int version, IBinder client, ConnectionStatus payload, boolean enabled, boolean trusted) {
        this.version = version;
        this.binder = client;
        this.payload = payload;
        this.enabled = enabled;
        this.trusted = trusted;
    }

    /**
     * Wraps the stored binder in the BinderClient interface each time it is called.
     */
    public BinderClient getClient() {
        return BinderClient.Stub.asInterface(binder);
    }

    @Override
    public boolean equals(Object o) {
        // Version and both flags are ignored, so instances differing only in those count as equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParcelableConnectionInfo)) {
            return false;
        }
        ParcelableConnectionInfo other = (ParcelableConnectionInfo) o;
        if (!payload.equals(other.payload)) {
            return false;
        }
        if (!getClient().equals(other.getClient())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the raw binder, while equals compares the wrapped clients.
        return Objects.hash(payload, binder);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The returned marker must be passed to finishHeader after all fields so the block's size
        // can be recorded.
        int marker = BoolUtils.beginHeader(parcel);
        BoolUtils.writeInt(parcel, 1, version);
        // Field ids 1 to 5 tag each value in the parcel; renumbering them changes the written
        // layout.
        BoolUtils.writeIBinder(parcel, 2, binder, false);
        BoolUtils.writeParcelable(parcel, 3, payload, flags, false);
        BoolUtils.writeBoolean(parcel, 4, enabled);
        BoolUtils.writeBoolean(parcel, 5, trusted);
        BoolUtils.finishHeader(parcel, marker);
    }
}
