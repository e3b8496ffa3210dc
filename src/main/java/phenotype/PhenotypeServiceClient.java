/*
 * Connects to the phenotype service through Play services' GmsClient. The base class binds using
 * the start action and requires at least the APK version given here. Once bound, it turns the
 * IBinder into a service interface through createServiceInterface.
 */
package phenotype;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Binder client for the phenotype service; the descriptor in getServiceDescriptor() must match the
 * one used in createServiceInterface().
 */
public final class PhenotypeServiceClient extends GmsClient {
    public PhenotypeServiceClient(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The fixed 51, the client settings and both callbacks go unchanged to GmsClient.
        super(context, looper, 51, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.phenotype.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        return 11925000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder gives null rather than a wrapper.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        // A zzb returned by queryLocalInterface is used directly; any other binder is wrapped
        // in a new zzc.
        if (localInterface instanceof com.google.android.gms.internal.phenotype.zzb) {
            return (com.google.android.gms.internal.phenotype.zzb) localInterface;
        }
        return new com.google.android.gms.internal.phenotype.zzc(iBinder);
    }
}
