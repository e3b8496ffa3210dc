package phenotype;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Binder client for the phenotype service; the descriptor in B() must match the one used in r().
 */
public final class PhenotypeServiceClient extends e2.f_2 {
    public PhenotypeServiceClient(Context context, Looper looper, e2.c_2 clientSettings, c2.f_2.a_2 connectionCallbacks, c2.f_2.b_2 connectionFailedListener) {
        super(context, looper, 51, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected final String B() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    protected final String C() {
        return "com.google.android.gms.phenotype.service.START";
    }

    @Override
    public final int n() {
        return 11925000;
    }

    @Override
    protected final IInterface r(IBinder iBinder) {
        // A null binder gives a null interface.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        // A q2.b_2 returned by queryLocalInterface is used directly; any other binder is wrapped
        // in a new q2.c_2.
        if (localInterface instanceof q2.b_2) {
            return (q2.b_2) localInterface;
        }
        return new q2.c_2(iBinder);
    }
}
